// Stand-in for the Sina Weibo SDK's VideoObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
}
