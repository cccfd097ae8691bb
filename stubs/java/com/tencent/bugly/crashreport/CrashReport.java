// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport): the served SDK cannot
// run inside a test (it replaces the JVM's uncaught-exception handler, starts its own threads and
// calls its report server), and there is no report service, so starting it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
