/*
 * Loads the home screen model with a blocking OkHttp call and returns it directly. When a response
 * with data arrives, a background task caches each advertisement slot or clears its key, and warms
 * Picasso's cache with the ad images. Callers must run home_Homenew off the main thread, because
 * it waits for the network.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.model.HomeModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.google.gson.reflect.TypeToken;
import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.StringUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;

import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

public class SFAPIHome {

    /**
     * Runs the request synchronously on the caller's thread. An IOException is logged and the
     * method returns null, so callers must handle a null result.
     */
    public static SRModel<HomeModel> home_Homenew() {
        Request request = new Request.Builder()
                .url("http://api.appservice.example/api/home")
                .build();
        SRModel<HomeModel> srModel = null;
        try {
            Response response = SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
            try {
                Type theType = new TypeToken<SRModel<HomeModel>>() {}.getType();
                // Parses directly from the body's character stream instead of first reading it
                // into a string.
                srModel = GsonUtil.GetGson().fromJson(response.body().charStream() , theType);
            } finally {
                // Closes the body even when parsing throws, which releases the connection.
                response.body().close();
            }

        } catch (IOException e) {
            Log.e("CYH", Log.getStackTraceString(e));
        }
        // Also called when the request failed. OtherThings ignores null, so a failed load leaves
        // the cached ads as they were.
        OtherThings(srModel);
        return srModel;
    }

    /**
     * Does the cache work on Schedulers.io, so it can finish after home_Homenew has returned. For
     * each of the six ad slots, a present ad is stored under its key and its picture is preloaded.
     * An absent ad has its key removed, so the cache reflects only the latest successful home
     * response.
     */
    private static void OtherThings(SRModel<HomeModel> srModel){
        if (srModel!=null && srModel.data != null) {

            final SRModel<HomeModel> finalsrModel = srModel;
            Async.start(new Func0<String>() {
                @Override
                public String call() {

                    HomeModel homeModel = finalsrModel.data;
                    if (homeModel.QDGG != null) {
                        CacheUtil.get().put("AdAfterCover", homeModel.QDGG);
                        PreLoadPicassoImage(homeModel.QDGG.getPicture());
                    } else {
                        CacheUtil.get().remove("AdAfterCover");
                    }
                    if (homeModel.CYGG != null) {
                        CacheUtil.get().put("ChanAdAfterCover", homeModel.CYGG);
                        PreLoadPicassoImage(homeModel.CYGG.getPicture());
                    } else {
                        CacheUtil.get().remove("ChanAdAfterCover");
                    }
                    if (homeModel.YJCPGG != null) {
                        CacheUtil.get().put("YJCPGGAdAfterCover", homeModel.YJCPGG);
                        PreLoadPicassoImage(homeModel.YJCPGG.getPicture());
                    } else {
                        CacheUtil.get().remove("YJCPGGAdAfterCover");
                    }
                    if (homeModel.YJXTGG != null) {
                        CacheUtil.get().put("YJXTGGAdAfterCover", homeModel.YJXTGG);
                        PreLoadPicassoImage(homeModel.YJXTGG.getPicture());
                    } else {
                        CacheUtil.get().remove("YJXTGGAdAfterCover");
                    }
                    if (homeModel.YJJDGG != null) {
                        CacheUtil.get().put("YJJDGGAdAfterCover", homeModel.YJJDGG);
                        PreLoadPicassoImage(homeModel.YJJDGG.getPicture());
                    } else {
                        CacheUtil.get().remove("YJJDGGAdAfterCover");
                    }
                    if (homeModel.YJSYGG != null) {
                        CacheUtil.get().put("YJSYGGAdAfterCover", homeModel.YJSYGG);
                        PreLoadPicassoImage(homeModel.YJSYGG.getPicture());
                    } else {
                        CacheUtil.get().remove("YJSYGGAdAfterCover");
                    }

                    return null;
                }
            }, Schedulers.io());

        }
    }

    /**
     * Blank or null URLs are skipped. fetch downloads into Picasso's cache without a target view,
     * so a later display can load faster.
     */
    public static void PreLoadPicassoImage(String imageUrl){
        if (StringUtil.isNotBlank(imageUrl)) {
            Picasso.with(CyhApplication.GetInstance()).load(imageUrl).fetch();
        }
    }
}
