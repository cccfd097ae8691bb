/*
 * Posts an order string to the backend's signing endpoint and passes the parsed reply to the
 * caller's callback.
 */
package com.torvetra.android.torvetra.api;

import com.torvetra.android.torvetra.model.SRModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SFAPIAliPay {
    /**
     * Asks the backend to RSA-sign an Alipay order string; data is the signature.
     */
    public static void rsasign(String content, final SFCallBack<SRModel<String>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("content", content);

        // SFCallBackWrapper's own onSuccess runs first; the reply is parsed only after it returns.
        fh.post("https://api.shopapp.example/api/pay/rsasign", params, new SFCallBackWrapper<String>(true) {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                // SRModel whose data is a String.
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }
}
