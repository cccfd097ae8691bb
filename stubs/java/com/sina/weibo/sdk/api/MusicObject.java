// Stand-in for the Sina Weibo SDK's MusicObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
}
