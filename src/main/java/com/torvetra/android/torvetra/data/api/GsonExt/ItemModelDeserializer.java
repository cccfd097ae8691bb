/*
 * Turns a JSON object into an ItemModel. The plain Gson binds most fields, then values the server
 * names or formats differently are patched in: Pictures arrives as one bracketed string, Content
 * fills the description and Browses the view count. Line breaks in the description are then
 * normalised.
 */
package com.torvetra.android.torvetra.data.api.GsonExt;

import com.torvetra.android.torvetra.model.ItemModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ItemModelDeserializer implements JsonDeserializer<ItemModel>  {
    @Override
    public ItemModel deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject resultObject = jsonElement.getAsJsonObject();
        // Pictures is read before binding, so a missing or JSON-null entry still leaves an empty
        // array rather than null.
        JsonElement pictures = resultObject.get("Pictures");
        String[] pictures2 =new String[]{};
        if(pictures!=null && !pictures.isJsonNull()){
            // A string such as "[a.jpg,b.jpg]" becomes {"a.jpg", "b.jpg"}; an empty one, no pictures.
            String list =(""+pictures.getAsString()).replace("[","").replace("]","");
            pictures2 = list.isEmpty() ? new String[]{} : list.split(",");
        }

        // Uses the Gson that lacks this deserializer, since the main one would call back into this
        // method for ItemModel.
        ItemModel itemModel = SFGson.getGsonWithIgnore().fromJson(jsonElement, typeOfT);
        itemModel.setPictures(pictures2);

        if(resultObject.has("Content") && !resultObject.get("Content").isJsonNull()){
            itemModel.setDescription(resultObject.get("Content").getAsString());
        }
        if(resultObject.has("Browses")){
            itemModel.setViews(resultObject.get("Browses").getAsInt());
        }
        // The \r\n pair is replaced first so it becomes one separator rather than two; lone \r and
        // \n are caught next. When the separator is \n, the last replace changes nothing.
        if(itemModel.getDescription()!=null){
            itemModel.setDescription(itemModel.getDescription().replace("\r\n", System.getProperty("line.separator")));
            itemModel.setDescription(itemModel.getDescription().replace("\r", System.getProperty("line.separator")));
            itemModel.setDescription(itemModel.getDescription().replace("\n", System.getProperty("line.separator")));
        }

        return itemModel;

    }
}
