// Stand-in for com.androidex.utils.ViewUtil (androidex helper framework): view helpers.
package com.androidex.utils;

import android.view.View;
import android.widget.EditText;

public final class ViewUtil {
    private ViewUtil() {
    }

    /** Moves the focus to view; an EditText gets its cursor after the text. */
    public static void setFocus(View view) {
        view.requestFocus();
        if (view instanceof EditText) ((EditText) view).setSelection(((EditText) view).length());
    }
}
