package com.pritavan.util;

import android.os.Build;

public class SystemUtil {

    /** The device's model name, e.g. "Pixel 6". */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
