// Stand-in for the Sina Weibo SDK's WebpageObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
