/*
 * Holds two lazily built Gson instances, each cached on first call, with the same date pattern and
 * exclusion strategy. GetGson also registers ItemModelDeserializer. getGsonWithIgnore leaves it
 * out, so that deserializer can bind plain fields without calling itself.
 */
package com.torvetra.android.torvetra.data.api.GsonExt;

import com.torvetra.android.torvetra.model.ItemModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SFGson {
    private static Gson gson;
    private static Gson gsonWithIgnore;

    public static Gson GetGson() {
        if (gson != null) return gson;
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setExclusionStrategies(new SFExclusionStrategy()).registerTypeAdapter(ItemModel.class,new ItemModelDeserializer())
                .create();
        return gson;
    }
    public static Gson getGsonWithIgnore(){
        if(gsonWithIgnore!=null) return gsonWithIgnore;
        gsonWithIgnore = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setExclusionStrategies(new SFExclusionStrategy()).create();
        return gsonWithIgnore;
    }

}
