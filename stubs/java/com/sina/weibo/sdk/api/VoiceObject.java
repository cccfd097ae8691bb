// Stand-in for the Sina Weibo SDK's VoiceObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
}
