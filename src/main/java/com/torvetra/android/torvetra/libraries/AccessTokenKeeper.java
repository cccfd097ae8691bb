/*
 * Saves and restores a Weibo token in a private preferences file. writeAccessToken stores the
 * absolute expiry time, and readAccessToken turns it back into seconds remaining before rebuilding
 * the token with the SDK's parser.
 */
package com.torvetra.android.torvetra.libraries;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token (uid, token, expiry time) in SharedPreferences, so a token saved
 * after sign-in is found valid by the next share until it expires.
 */
public class AccessTokenKeeper {

    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing.
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Without a stored token the result is null rather than an empty token.
        if (!prefs.contains("access_token")) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", prefs.getString("uid", ""));
        values.putString("access_token", prefs.getString("access_token", ""));
        // The stored expiry is an absolute time in milliseconds. For example, expiry 10,000,000
        // and now 4,000,000 gives (10,000,000 − 4,000,000) / 1000 = 6,000 seconds. An expiry
        // already past gives a negative count.
        long secondsLeft = (prefs.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
        values.putString("expires_in", "" + secondsLeft);
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
