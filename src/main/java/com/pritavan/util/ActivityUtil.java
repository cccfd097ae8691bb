/*
 * Launches activities, mostly using the activity returned by CyhApplication.getActivity as the
 * context. The overloads differ only in the intent flags and extras they set. The ones that use
 * the current activity also call overridePendingTransition on it. startWithCheckLogin swaps the
 * target for the login screen when the user is logged out, then goes through the plain start.
 */
package com.pritavan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.activity.login.LoginActivity;

import java.util.Map;

public class ActivityUtil {

    public static Intent start(Class<?> objClass) {
        // The current activity is the context and is later cast to Activity, so getActivity must
        // return an Activity here.
        Context context = CyhApplication.getActivity();
        Intent intent = new Intent(context, objClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(-1, -1);
        return intent;
    }

    public static Intent start(Context cxt, Class<?> objClass) {
        Intent intent = new Intent(cxt, objClass);
        // NEW_TASK lets this overload start an activity from any context. No transition override
        // is made, since cxt need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
        return intent;
    }

    public static void start(Class<?> objClass, int flag) {
        Context context = CyhApplication.getActivity();
        Intent intent = new Intent(context, objClass);
        intent.addFlags(flag);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(-1, -1);
    }

    public static Intent start(Class<?> objClass, Map<String, String> extras) {
        Context context = CyhApplication.getActivity();
        Intent intent = new Intent(context, objClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Every map entry becomes a String extra; an empty map starts the activity with no extras.
        for (String key : extras.keySet()) {
            intent.putExtra(key, extras.get(key));
        }
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(-1, -1);
        return intent;
    }

    public static Intent start(Class<?> objClass, Bundle bundle) {
        Context context = CyhApplication.getActivity();
        Intent intent = new Intent(context, objClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(-1, -1);
        return intent;
    }

    public static void startWithCheckLogin(Class<?> objClass) {
        // For example, when the user is logged out, startWithCheckLogin(X.class) opens
        // LoginActivity instead of X.
        if (!CyhApplication.getCommonPrefs().isLogIn()) {
            objClass = LoginActivity.class;
        }
        start(objClass);
    }
}
