/*
 * Holds permission name strings: one platform permission and one defined under the app's own
 * package.
 */
package com.torvetra.android.torvetra;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String FLASHLIGHT = "android.permission.FLASHLIGHT";
        public static final java.lang.String JPUSH_MESSAGE = "com.torvetra.android.torvetra.permission.JPUSH_MESSAGE";
    }
}
