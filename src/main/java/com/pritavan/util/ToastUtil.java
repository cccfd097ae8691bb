package com.pritavan.util;

import android.content.Context;
import android.widget.Toast;

import com.pritavan.base.ApplicationContext;

public class ToastUtil {

    /** Shows a short toast through the application context kept by ApplicationContext. */
    public static void show(String msg) {
        show(ApplicationContext.get(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
