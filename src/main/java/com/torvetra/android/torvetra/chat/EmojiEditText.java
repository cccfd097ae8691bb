package com.torvetra.android.torvetra.chat;

import android.content.Context;
import android.widget.EditText;

/**
 * The input field of {@link MessageInputToolBox}; emoji are typed into it as plain characters.
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }
}
