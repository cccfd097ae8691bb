package com.pritavan.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a value from a JSON object, giving the default when the key is missing or of another type.
 */
public class JSONUtil {

    public static int getInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || !json.has(key) || json.isNull(key)) return def;
        return json.optString(key, def);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        JSONObject o = json == null ? null : json.optJSONObject(key);
        return o == null ? def : o;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        JSONArray a = json == null ? null : json.optJSONArray(key);
        return a == null ? def : a;
    }

    /** Same, from JSON text; text that is not a JSON object gives the default. */
    public static JSONArray getJSONArray(String json, String key, JSONArray def) {
        if (json == null) return def;
        try {
            return getJSONArray(new JSONObject(json), key, def);
        } catch (JSONException e) {
            return def;
        }
    }

    public static String[] getStringArray(JSONObject json, String key, String[] def) {
        JSONArray a = getJSONArray(json, key, null);
        if (a == null) return def;
        String[] out = new String[a.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.optString(i);
        }
        return out;
    }
}
