/*
 * Fetches one page of list items as SRModel<ItemModel[]> in two ways: getlist sends an
 * asynchronous GET through the shared FinalHttp instance and reports through an SFCallBack, while
 * getlistnew blocks on an OkHttp call and returns the parsed model directly. Both send pagesize
 * and startindex, and userid only when it has text.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.pritavan.util.StringUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SFAPIZenLife {
    public static void getlist(String userid, int pagesize, int startindex, final SFCallBack<SRModel<ItemModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // An empty userid is left out, so the request then carries only the paging fields.
        if (!StringUtil.isEmpty(userid)) {
            params.put("userid", userid);
        }
        params.put("pagesize", "" + pagesize);
        params.put("startindex", "" + startindex);

        fh.get("http://api.appserver.example/api/zenlife/zenlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // Unlike the other API classes, no "data":"" rewrite happens here, so the body
                // reaches Gson as received.
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<ItemModel[]>>() { }.getType();
                SRModel<ItemModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Blocking: execute() runs the request on the calling thread, so this must not run on
     * Android's main thread; it returns null when the request throws an IOException.
     */
    public static SRModel<ItemModel[]> getlistnew(String userid, int pagesize, int startindex) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.appserver.example/api/zenlife/zenlist").newBuilder()
                .addQueryParameter("pagesize", "" + pagesize)
                .addQueryParameter("startindex", "" + startindex);

        if (StringUtil.isNotBlank(userid)) {
            urlBuilder.addQueryParameter("userid", userid);
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();

        Response response = null;
        SRModel<ItemModel[]> srModel = null;

        try {
            response = SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
            Type theType = new TypeToken<SRModel<ItemModel[]>>() { }.getType();
            // Gson reads straight from the body's character stream instead of first building a
            // String.
            srModel= GsonUtil.GetGson().fromJson(response.body().charStream(), theType);
        } catch (IOException e) {
            Log.e("CYH", Log.getStackTraceString(e));
        } finally {
            // The body is closed in finally whether parsing succeeded or not, which releases the
            // connection; a failure while closing is only logged.
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    Log.e("CYH", Log.getStackTraceString(e));
                }
            }
        }

        return srModel;
    }
}
