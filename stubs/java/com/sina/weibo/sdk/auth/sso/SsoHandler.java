// Stand-in for the Sina Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): there is no Weibo
// client to sign in with, so authorize answers cancelled and no result ever comes back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final WeiboAuth auth;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        auth.anthorize(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // No sign-in screen was started, so no result belongs to this handler.
    }
}
