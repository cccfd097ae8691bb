// Stand-in for the Sina Weibo SDK's WeiboAuth (com.sina.weibo.sdk.auth): web sign-in is not
// available, so every authorization answers cancelled.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void anthorize(WeiboAuthListener listener) {
        listener.onCancel();
    }
}
