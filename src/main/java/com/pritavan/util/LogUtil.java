/*
 * Wraps Android logging behind a debug switch: every method returns at once unless isDebugOn is
 * true. The v, d, e and i methods log String messages as given under a fixed tag. Any other object
 * goes through getString, which adds the caller's location.
 */
package com.pritavan.util;

import android.util.Log;

public class LogUtil {

    private static boolean debugOn = false;

    private static String TAG = "--- LogUtil";

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void p(String str) {
        if (!isDebugOn()) return;
        System.out.println(str);
    }

    public static void v(Object msg) {
        if (!isDebugOn()) return;
        // Only an exact String class match skips the location prefix; a StringBuilder, for
        // instance, still gets prefixed.
        if (msg.getClass().equals(String.class))
            Log.v(TAG, msg.toString());
        else
            Log.v(TAG, getString(msg));
    }

    public static void d(Object msg) {
        if (!isDebugOn()) return;
        if (msg.getClass().equals(String.class))
            Log.d(TAG, msg.toString());
        else
            Log.d(TAG, getString(msg));
    }

    public static void e(Object msg) {
        if (!isDebugOn()) return;
        if (msg.getClass().equals(String.class))
            Log.e(TAG, msg.toString());
        else
            Log.e(TAG, getString(msg));
    }

    public static void i(Object msg) {
        if (!isDebugOn()) return;
        if (msg.getClass().equals(String.class))
            Log.i(TAG, msg.toString());
        else
            Log.i(TAG, getString(msg));
    }

    // Prefixes the message with the caller's file, method and line
    private static String getString(Object msg) {
        // Frame 0 is getString and frame 1 is the v, d, e or i method, so frame 2 is the code that
        // called the logger. getString must therefore stay called directly from those methods.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(stackTraceElement.getFileName().split("\\.")[0]).append("  ");
        stringBuilder.append(stackTraceElement.getMethodName()).append(":").append(stackTraceElement.getLineNumber()).append("\n");
        stringBuilder.append(msg.toString());

        return stringBuilder.toString();
    }
}
