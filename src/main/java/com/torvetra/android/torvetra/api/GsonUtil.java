/*
 * Lazily builds and caches two Gson instances that share the default date pattern and the same
 * exclusion strategy. Only the instance from GetGson also registers the custom ItemModel
 * deserializer, so any response containing ItemModel values must be parsed with that instance to
 * get the custom handling.
 */
package com.torvetra.android.torvetra.api;

import com.torvetra.android.torvetra.data.api.GsonExt.ItemModelDeserializer;
import com.torvetra.android.torvetra.data.api.GsonExt.SFExclusionStrategy;
import com.torvetra.android.torvetra.model.ItemModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritavan.util.TimeUtil;

public class GsonUtil {

	private static Gson gson = null;
	private static Gson gsonWithIgnore = null;

	public static Gson GetGson() {
		if (gson != null) {
			return gson;
		} else {
			// Built on the first call and then reused, so the configuration is fixed once; a
			// change here affects every API parser in this package.
			gson = new GsonBuilder().setDateFormat(
					TimeUtil.DEFAULT_DATE_FORMAT.toPattern())
					.setExclusionStrategies(new SFExclusionStrategy(null))
					.registerTypeAdapter(ItemModel.class, new ItemModelDeserializer())
					.create();
			return gson;
		}
	}

	public static Gson getGsonWithIgnore() {
		if (gsonWithIgnore != null) {
			return gsonWithIgnore;
		} else {
			// Differs from GetGson only by leaving out the ItemModel type adapter.
			gsonWithIgnore = new GsonBuilder().setDateFormat(
					TimeUtil.DEFAULT_DATE_FORMAT.toPattern())
					.setExclusionStrategies(new SFExclusionStrategy(null))
					.create();
			return gsonWithIgnore;
		}
	}
}
