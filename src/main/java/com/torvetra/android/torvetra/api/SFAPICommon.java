/*
 * Wraps the shared-feature endpoints: two paged user lists, adding and removing likes, and the
 * music catalogue. Each call builds AjaxParams, sends it through the shared SFHttp client and
 * parses the body with GsonUtil.GetGson into an SRModel for the caller's SFCallBack. The like
 * calls redirect to login when no user is logged in. The music call also updates a static list
 * that other code can read.
 */
package com.torvetra.android.torvetra.api;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.ChanMusicModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SFAPICommon {

    /**
     * Fetches one page of users from getpopcy. For example, pagesize 20 with startindex 40 is sent
     * as the strings "20" and "40".
     */
    public static void getpopcy(int pagesize, int startindex ,final SFCallBack<SRModel<UserModel[]>> callBack) {

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("pagesize", pagesize + "");
        params.put("startindex", startindex + "");

        fh.get("http://api.appservice.example/api/common/getpopcy", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // The rewrite matters for array payloads. Gson cannot read an empty string "" as
                // UserModel[], but a null parses to a null array.
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<UserModel[]>>() {
                }.getType();
                SRModel<UserModel[]> srModel = GsonUtil.GetGson().fromJson(s, theType);
                callBack.onSuccess(srModel);

            }
        });
    }

    /**
     * Has the same shape as getpopcy but reads from the getzhuanjia endpoint. data may be null
     * after the empty-string rewrite.
     */
    public static void getzhuanjia(int pagesize, int startindex ,final SFCallBack<SRModel<UserModel[]>> callBack) {

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("pagesize", pagesize + "");
        params.put("startindex", startindex + "");

        fh.get("http://api.appservice.example/api/common/getzhuanjia", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<UserModel[]>>() {
                }.getType();
                SRModel<UserModel[]> srModel = GsonUtil.GetGson().fromJson(s, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Without a logged-in user, only the login screen opens and the callback is not called.
     * Otherwise type and linkid identify the liked object.
     */
    public static void addlike(int type, int linkid, final SFCallBack<SRModel<String>> callBack) {
        //没登录进行登录操作
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("type", type + "");
            params.put("linkid", linkid + "");

            fh.post("http://api.appservice.example/api/common/like/addlike", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(s);
                    Type theType = new TypeToken<SRModel<String>>() {
                    }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);
                    callBack.onSuccess(srModel);

                }
            });
        }
    }

    /**
     * Mirrors addlike but posts to deletelike, with the same login gate and parameters.
     */
    public static void deletelike(int type, int linkid, final SFCallBack<SRModel<String>> callBack) {
        //没登录进行登录操作
        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        } else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("type", type + "");
            params.put("linkid", linkid + "");

            fh.post("http://api.appservice.example/api/common/like/deletelike", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(s);
                    Type theType = new TypeToken<SRModel<String>>() {
                    }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);
                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    /**
     * Loads the music list, sending a fixed categoryid of "0".
     */
    public static void musicgetlist(final SFCallBack<SRModel<ChanMusicModel[]>> callBack){

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("categoryid", "0");
        fh.get("http://api.appservice.example/api/common/music/getlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<ChanMusicModel[]>>() {
                }.getType();
                SRModel<ChanMusicModel[]> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                // Only a response with code 0 replaces the static ChanMusicModel.AllMusics.
                // Failures leave the previous list in place. The update happens before callBack
                // runs, so the callback already sees the new list.
                if (srModel.code ==0){
                    ChanMusicModel.AllMusics = srModel.data;
                }

                callBack.onSuccess(srModel);
            }
        });

    }


}
