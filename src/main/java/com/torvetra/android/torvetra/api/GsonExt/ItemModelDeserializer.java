/*
 * Turns an item JSON object into an ItemModel. It splits the bracketed Pictures string into an
 * array and lets a second Gson instance fill the remaining fields. It then copies Content into the
 * description and Browses into the view count, and finally converts every line break in the
 * description to the platform separator.
 */
package com.torvetra.android.torvetra.api.GsonExt;

import com.torvetra.android.torvetra.api.GsonUtil;
import com.torvetra.android.torvetra.model.ItemModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 藏品json的反序列化解析器，目的是为了处理一些特殊的变量
 */
public class ItemModelDeserializer implements JsonDeserializer<ItemModel> {


    @Override
    public ItemModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement jsonPictures = jsonObject.get("Pictures");
        // Defaults to an empty array, so an item with a missing or null Pictures value still gets
        // a non-null array.
        String[] picsarray = new String[]{};
        if (jsonPictures != null && !jsonPictures.isJsonNull()) {
            String picjson = "" + jsonPictures.getAsString();
            // Brackets are stripped and the rest is split on commas without trimming, e.g.
            // "[a.jpg,b.jpg]" gives {"a.jpg", "b.jpg"}, while "[]" becomes empty and yields an
            // empty array.
            picjson = picjson.replace("[", "").replace("]", "");
            //pictures分割成数组
            picsarray = picjson.isEmpty() ? new String[]{} : picjson.split(",");
        }
        ItemModel itemModel = GsonUtil.getGsonWithIgnore().fromJson(json, typeOfT);
        itemModel.setPictures(picsarray);

        if (jsonObject.has("Content") && !jsonObject.get("Content").isJsonNull()) {
            itemModel.setDescription(jsonObject.get("Content").getAsString());
        }
        if (jsonObject.has("Browses")) {
            itemModel.setViews(jsonObject.get("Browses").getAsInt());
        }
        // \r\n is replaced first so a Windows break becomes one separator instead of being hit by
        // both the \r and the \n passes.
        if (itemModel.getDescription() != null) {
            itemModel.setDescription(itemModel.getDescription().replace("\r\n", System.getProperty("line.separator")));
            itemModel.setDescription(itemModel.getDescription().replace("\r", System.getProperty("line.separator")));
            itemModel.setDescription(itemModel.getDescription().replace("\n", System.getProperty("line.separator")));
        }


        return itemModel;

    }
}
