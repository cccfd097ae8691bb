// Stand-in for com.androidex.utils.ScreenUtil (androidex helper framework): the screen size in pixels.
package com.androidex.utils;

import com.androidex.context.ExApplication;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getWidth() {
        return ExApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return ExApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
