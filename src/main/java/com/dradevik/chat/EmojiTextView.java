package com.dradevik.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a comment body. Its callers turn the face tags into emoji characters (stringToEmoji)
 * before setText, so the text is shown as given.
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
