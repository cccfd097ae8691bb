/*
 * Uploads an image to the common image endpoint in two ways. One method streams through the
 * asynchronous SFHttp client and reports through an SFCallBack. The other builds an OkHttp
 * multipart request, blocks until it completes and returns the data string from the parsed
 * SRModel.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.model.SRModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SFAPIImageUpload {

    /**
     * Sends the stream as the image field. This is the only call in the package whose failure path
     * also reaches the callback.
     */
    public static void upload(boolean isaddwatermark, InputStream stream, final SFCallBack<SRModel<String>> callBack) {

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("image", stream);
        // The flag is inverted on the wire: true is sent as "0" and false as "1". The byte-array
        // overload uses the same mapping.
        params.put("isaddwatermark", isaddwatermark ? "0" : "1");

        fh.post("http://api.appservice.example/api/common/img/upload", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);
                callBack.onSuccess(srModel);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only the error message is forwarded. The throwable and the error number are
                // dropped.
                callBack.onFailure(strMsg);
            }
        });
    }

    /**
     * Blocks the calling thread until the upload finishes. It returns "" when an IOException
     * occurs or the body parses to null. It can return null when the server sends a null data
     * field.
     */
    public static String upload(boolean isaddwatermark, byte[] stream) {
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("image", "image", RequestBody.create(MediaType.parse("image/jpg"), stream))
                .addFormDataPart("isaddwatermark", isaddwatermark ? "0" : "1")
                .build();

        Request request = new Request.Builder()
                .url("http://api.appservice.example/api/common/img/upload")
                .post(requestBody)
                .build();
        String data = "";
        try {
            Response response = SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
            try {
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(response.body().charStream(), theType);
                if (srModel != null) {
                    data = srModel.data;
                }
            } finally {
                // Closes the body even if parsing throws, which frees the connection.
                response.body().close();
            }
        } catch (IOException e) {
            Log.e("CYH", Log.getStackTraceString(e));
        }
        return data;
    }
}
