// Stand-in for com.androidex.json.GsonUtil (androidex helper framework): reads JSON of a given type with Gson.
package com.androidex.json;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /** Parses the JSON read from json into an object of the given type (the name is the library's). */
    public static <T> T toJson(Reader json, Type type) {
        return GSON.fromJson(json, type);
    }
}
