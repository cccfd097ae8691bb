// Stand-in for com.androidex.context.ExApplication (androidex helper framework): the Application base that
// hands out the application context statically from onCreate on.
package com.androidex.context;

import android.app.Application;
import android.content.Context;

public class ExApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
