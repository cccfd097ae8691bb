package com.torvetra.android.torvetra.data.api.GsonExt;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Makes Gson leave out the fields marked @GsonDeserializeIgnore, and the given class if any.
 */
public class SFExclusionStrategy implements ExclusionStrategy {

    private final Class<?> typeToSkip;

    public SFExclusionStrategy() {
        this(null);
    }

    public SFExclusionStrategy(Class<?> typeToSkip) {
        this.typeToSkip = typeToSkip;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(GsonDeserializeIgnore.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return clazz == typeToSkip;
    }
}
