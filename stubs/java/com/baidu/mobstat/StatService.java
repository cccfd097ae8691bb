// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): the served SDK's bytecode
// fails verification on the JVM the tests run on. Nothing is reported.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
