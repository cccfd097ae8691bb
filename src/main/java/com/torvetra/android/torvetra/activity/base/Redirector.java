/*
 * Opens WebActivity with the string form of redirectdata, so redirectdata must not be null.
 */
package com.torvetra.android.torvetra.activity.base;

import android.content.Context;

import com.torvetra.android.torvetra.activity.WebActivity;

public class Redirector {
    public static void redirect(Context context, int v, int objectid, Object redirectdata) {

        WebActivity.startActivity(context, redirectdata.toString());

    }
}
