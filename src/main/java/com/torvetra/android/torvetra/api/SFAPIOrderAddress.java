/*
 * Wraps the four order-address endpoints as static calls that check the login state and then send
 * an asynchronous request through the shared FinalHttp instance from SFHttp. Every success handler
 * takes the same path: rewrite an empty-string data field to null, pass the text to the
 * SFCallBackWrapper superclass, parse it with Gson into an SRModel of the expected data type, and
 * hand that model to the caller's SFCallBack. With no logged-in user, LoginActivity is started
 * instead and the callback is never invoked.
 */
package com.torvetra.android.torvetra.api;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SFAPIOrderAddress {
    public static void get(final SFCallBack<SRModel<OrderAddressModel[]>> callBack) {
        // Without a login no request goes out and callBack receives nothing, so a caller waiting
        // on it gets no result in that case.
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            fh.get("http://api.appserver.example/api/order/address/get", new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    // Gson cannot read an empty string as an OrderAddressModel array, so a body
                    // such as {"code":0,"data":""} becomes {"code":0,"data":null} first; the match
                    // is literal, so "data" : "" written with spaces is left unchanged.
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    // The anonymous TypeToken subclass keeps the generic argument that erasure
                    // would drop, so Gson knows to build an OrderAddressModel array inside
                    // SRModel.
                    Type theType = new TypeToken<SRModel<OrderAddressModel[]>>() { }.getType();
                    SRModel<OrderAddressModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void save(JSONObject address, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            // The whole JSONObject is serialized to one string and sent as the single form field
            // address, so the server gets the address as JSON text, not as separate fields.
            String addressstr = address.toString();
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("address", addressstr);

            fh.post("http://api.appserver.example/api/order/address/save", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void setprimary(int addressid, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            // The int id is sent as text, e.g. 17 becomes "17".
            params.put("addressid", "" + addressid);

            fh.post("http://api.appserver.example/api/order/address/setprimary", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    public static void delete(int addressid, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            // Same request shape as setprimary; only the endpoint path differs.
            params.put("addressid", "" + addressid);

            fh.post("http://api.appserver.example/api/order/address/delete", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);

                    Type theType = new TypeToken<SRModel<String>>() { }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                    callBack.onSuccess(srModel);
                }
            });
        }
    }
}
