/*
 * DEBUG is fixed at class load from whether the "slide" tag is loggable at verbose level.
 */
package com.torvetra.android.torvetra.slidedetail;

import android.util.Log;

public class SlideDebug {
    public static final String TAG = "slide";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
