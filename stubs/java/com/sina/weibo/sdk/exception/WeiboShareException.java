// Stand-in for the Sina Weibo SDK's WeiboShareException (com.sina.weibo.sdk.exception).
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
}
