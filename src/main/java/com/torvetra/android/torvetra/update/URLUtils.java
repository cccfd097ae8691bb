package com.torvetra.android.torvetra.update;

/**
 * URL checks for page commands.
 */
public class URLUtils {

    /**
     * True for an http or https address with a host.
     */
    public static boolean isNetworkUrl(String url) {
        if (url == null) return false;
        String lower = url.trim().toLowerCase();
        return (lower.startsWith("http://") && lower.length() > 7) || (lower.startsWith("https://") && lower.length() > 8);
    }
}
