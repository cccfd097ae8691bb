package com.torvetra.android.torvetra.chat;

/**
 * One emoji: the character(s) shown for a face tag or face code.
 */
public class Emoji {

    private final String emoji;

    private Emoji(String emoji) {
        this.emoji = emoji;
    }

    /** The emoji for a Unicode code point (supplementary ones become a surrogate pair). */
    public static Emoji fromCodePoint(int codePoint) {
        return new Emoji(new String(Character.toChars(codePoint)));
    }

    /** The text that stands for this emoji in an edit box or a comment. */
    public String getEmoji() {
        return emoji;
    }
}
