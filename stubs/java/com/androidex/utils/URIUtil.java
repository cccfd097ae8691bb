// Stand-in for com.androidex.utils.URIUtil (androidex helper framework): query parameters of URLs.
package com.androidex.utils;

import android.net.Uri;

public final class URIUtil {
    private URIUtil() {
    }

    /** The decoded value of the query parameter name in url, or "" when url has none. */
    public static String getQueryParameter(String url, String name) {
        String value = Uri.parse(url).getQueryParameter(name);
        return value == null ? "" : value;
    }

    /** uri with the query parameter key set to value (replaced where present, else appended). */
    public static Uri replaceUriParameter(Uri uri, String key, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        boolean replaced = false;
        for (String name : uri.getQueryParameterNames()) {
            boolean match = name.equals(key);
            builder.appendQueryParameter(name, match ? value : uri.getQueryParameter(name));
            replaced |= match;
        }
        if (!replaced) builder.appendQueryParameter(key, value);
        return builder.build();
    }
}
