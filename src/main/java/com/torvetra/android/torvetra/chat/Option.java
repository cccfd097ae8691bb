package com.torvetra.android.torvetra.chat;

import android.content.Context;

/**
 * One entry of the function grid of {@link MessageInputToolBox}: a name under an icon.
 * Its position in the list given to setFunctionData is the index reported to selectedFunction.
 */
public class Option {

    final String name;
    final int iconResId;

    public Option(Context context, String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }
}
