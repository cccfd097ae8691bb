package com.pritavan.util;

import java.util.regex.Pattern;

/**
 * String checks for form input and the size variants of picture URLs.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Letters, digits or Chinese characters only. */
    private static final Pattern NICKNAME = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern NUM_OR_LETTER = Pattern.compile("^[a-zA-Z0-9]+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /** Letters, digits or Chinese characters, and not digits only. */
    public static boolean isNickname(String s) {
        return s != null && NICKNAME.matcher(s).matches() && !DIGITS.matcher(s).matches();
    }

    /** Digits only (a non-negative whole number). */
    public static boolean isNum(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    /** Exactly {@code length} digits, e.g. a 6-digit SMS code. */
    public static boolean isNum(String s, int length) {
        return isNum(s) && s.length() == length;
    }

    public static boolean isNumOrLetter(String s) {
        return s != null && NUM_OR_LETTER.matcher(s).matches();
    }

    /** Length in which each character outside Latin-1 (e.g. Chinese) counts twice. */
    public static int getAllLength(String s) {
        if (s == null) return 0;
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) > 0xff ? 2 : 1;
        }
        return len;
    }

    public static String concatWithSeparator(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    // Picture URLs of the image service take a processing style as query:
    // mode 2 fits the picture within the width, mode 1 crops it to the given square.

    /** Extra small, for share thumbnails. */
    public static String ImageUrlES(String url) {
        return imageStyle(url, "imageView2/2/w/120");
    }

    public static String ImageUrlS(String url) {
        return imageStyle(url, "imageView2/2/w/240");
    }

    public static String ImageUrlSquareS(String url) {
        return imageStyle(url, "imageView2/1/w/240/h/240");
    }

    public static String ImageUrlM(String url) {
        return imageStyle(url, "imageView2/2/w/480");
    }

    public static String ImageUrlL(String url) {
        return imageStyle(url, "imageView2/2/w/1080");
    }

    /** A blank URL, or one that already carries a query, is returned unchanged. */
    private static String imageStyle(String url, String style) {
        if (isBlank(url) || url.indexOf('?') >= 0) return url;
        return url + "?" + style;
    }
}
