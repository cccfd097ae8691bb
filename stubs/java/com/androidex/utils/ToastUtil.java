// Stand-in for com.androidex.utils.ToastUtil (androidex helper framework): toasts over the application
// context; a call from another thread is shown from the main thread.
package com.androidex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.androidex.context.ExApplication;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showLong(ExApplication.getContext().getText(resId));
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable toast = () -> Toast.makeText(ExApplication.getContext(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run();
        else new Handler(Looper.getMainLooper()).post(toast);
    }
}
