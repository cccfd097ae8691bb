/*
 * Wraps the message endpoints of the shop API as static calls. The paged reads and the chat list
 * check UserModel.isLogIn() first, and if no user is logged in they open LoginActivity instead of
 * sending. When they do send, they use the shared FinalHttp client from SFHttp and hand a parsed
 * result to the caller's SFCallBack, with Gson and a TypeToken keeping the SRModel payload type.
 * Sending chat text and refreshing the alert counts run blocking OkHttp calls on the RxJava io
 * scheduler with no callback, and the counts reach listeners only as a sticky event. A picture
 * message is encoded, uploaded, and then sent through sendchat, with the upload's returned string
 * as the chat content.
 */
package com.torvetra.android.torvetra.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.model.ChatModel;
import com.torvetra.android.torvetra.model.NewAlertNum;
import com.torvetra.android.torvetra.model.NoticeModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.ImageUtil;
import com.pritavan.util.JSONUtil;
import com.pritavan.util.LogUtil;
import com.pritavan.util.StringUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

/**
 * Has no fields, so each call builds its own params and callback and calls never share state here.
 */
public class SFAPIMessage {
    /**
     * Fetches one page of the message stream as raw JSON objects, paged by pagesize and startindex
     * sent as text. The callback gets a zero-length array rather than null when the reply has no
     * data array.
     */
    public static void getstreams(int type, int pagesize, int startindex, final SFCallBack<JSONObject[]> callBack) {

        if (!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("type", "" + type);
        params.put("pagesize", "" + pagesize);
        params.put("startindex", "" + startindex);

        fh.get("http://api.shopapp.example/api/message/getstreams", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // The null passed as the default is what the check below tests, so a missing or
                // non-array data field leaves the empty array in place.
                JSONArray jsonArray = JSONUtil.getJSONArray(jsonstr, "data", null);
                JSONObject[] jsons = new JSONObject[0];
                if (jsonArray != null) {
                    jsons = new JSONObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // An element that is not an object is logged and its slot stays null,
                            // so callers must allow null entries; for example, data [{...}, 5]
                            // gives an array of length 2 with index 1 null.
                            jsons[i] = jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            Log.v("JSONException", e.toString());
                        }
                    }
                }
                callBack.onSuccess(jsons);
            }
        });
    }

    /**
     * Posts touserid with the paging values; the base wrapper's onSuccess sees the raw text before
     * the whole reply is parsed into SRModel<ChatModel>.
     */
    public static void chatwithjiaren(int touserid, int pagesize, int startindex, final SFCallBack<SRModel<ChatModel>> callBack) {

        if (!UserModel.isLogIn()) {
            // 未登录，去登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("touserid", "" + touserid);
        params.put("pagesize", "" + pagesize);
        params.put("startindex", "" + startindex);

        fh.post("http://api.shopapp.example/api/message/chatwithjiaren", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                LogUtil.v("-----goet f asd f asdf a sdf as df sd f ");
                super.onSuccess(jsonstr);
                // The anonymous TypeToken subclass records the full generic type, so Gson fills
                // the payload as ChatModel instead of losing the type argument to erasure.
                Type theType = new TypeToken<SRModel<ChatModel>>() {
                }.getType();
                SRModel<ChatModel> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);

                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Unlike chatwithjiaren, this takes ready-made params from the caller, uses GET, and parses
     * the payload as UserModel.
     */
    public static void chatwithjiarennew(AjaxParams params, final SFCallBack<SRModel<UserModel>> callBack) {
        if (!UserModel.isLogIn()) {
            // 未登录，去登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }
        FinalHttp fh = SFHttp.getInstance();
        fh.get("http://api.shopapp.example/api/message/chatwithjiarennew", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);

                Type theType = new TypeToken<SRModel<UserModel>>() {
                }.getType();
                SRModel<UserModel> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Fire-and-forget: the POST runs on the io scheduler, the caller gets no result, and a network
     * failure is only logged. No login check is made here.
     */
    public static void sendchat(final int touserid, final String content) {
        Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                RequestBody formBody = new FormEncodingBuilder()
                        .add("touserid", "" + touserid)
                        .add("content", content)
                        .build();
                Request request = new Request.Builder()
                        .url("http://api.shopapp.example/api/message/sendchat")
                        .post(formBody)
                        .build();
                try {
                    // execute() blocks until the reply arrives, which is why this runs off the
                    // calling thread; the body is closed unread to release the connection.
                    SFHttpProvider.GetAPIHttpClient().newCall(request).execute().body().close();
                } catch (IOException e) {
                    Log.e("CYH", Log.getStackTraceString(e));
                }
                return null;
            }
        }, Schedulers.io());
    }

    /**
     * 确认通知已读
     */
    public static void noticeview(int NoticeID, final SFCallBack<SRModel<NoticeModel>> callBack) {
        // Sends NoticeID by GET with no login check first, unlike the chat calls, and parses the
        // reply as SRModel<NoticeModel>.
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("NoticeID", "" + NoticeID);
        fh.get("http://api.shopapp.example/api/message/noticeview", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<NoticeModel>>() {
                }.getType();
                SRModel<NoticeModel> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取最新提醒统计
     */
    private static NewAlertNum getnewalertnuminternal() {
        // Runs a blocking GET, so it must be called off the main thread, as getnewalertnum does
        // through the io scheduler.
        Request request = new Request.Builder()
                .url("http://api.shopapp.example/api/message/getnewalertnum")
                .build();
        SRModel<NewAlertNum> srModel = null;
        try {
            Response response = SFHttpProvider.GetAPIHttpClient().newCall(request).execute();

            Type theType = new TypeToken<SRModel<NewAlertNum>>() {
            }.getType();
            try {
                // Gson reads straight from the body's character stream; the finally closes the
                // body even when parsing throws.
                srModel = GsonUtil.GetGson().fromJson(response.body().charStream(), theType);
            } finally {
                response.body().close();
            }

        } catch (IOException e) {
            Log.e("CYH", Log.getStackTraceString(e));
        }
        NewAlertNum result;
        // A failed request or an absent data field gives a fresh NewAlertNum instead of null, so
        // an event is still posted after an IOException.
        if (srModel == null || srModel.data == null) {
            result = new NewAlertNum();
        } else {
            result = srModel.data;
        }
        NewAlertNumEvent event = new NewAlertNumEvent(result);
        // Posting sticky keeps the latest counts on the bus, so a subscriber that registers later
        // still receives them.
        EventBus.getDefault().postSticky(event);
        // The tabs and the main screen's badge listen on the other bus.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
        LogUtil.i(Thread.currentThread().getName());
        return result;
    }

    /**
     * Starts the refresh on the io scheduler and drops the returned counts; callers read them from
     * the sticky event.
     */
    public static void getnewalertnum() {
        Async.start(new Func0<String>() {
            @Override
            public String call() {
                getnewalertnuminternal();
                return null;
            }
        }, Schedulers.io());
    }

    /**
     * 发图片消息
     */
    public static void sendpictruemessage(final int touseid, final String picturepath) {
        // The map step ignores its argument s and reads picturepath directly, which holds the same
        // value.
        Observable.just(picturepath).
                map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {

                        //缩小图片
                        Bitmap bmp = ImageUtil.scaleImageBySameRatio(picturepath, 800, 800);
                        // The bitmap from ImageUtil (asked for 800 by 800) is encoded in memory as
                        // JPEG at quality 80, and those bytes are what gets uploaded.
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        byte[] bytes = output.toByteArray();

                        //上传图片
                        return SFAPIImageUpload.upload(false, bytes);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A blank upload result sends nothing; otherwise the returned string
                        // becomes the chat content for touseid.
                        if (StringUtil.isNotBlank(s)) {
                            sendchat(touseid, s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any exception from scaling, encoding or uploading ends the stream here
                        // and is only logged, so no chat is sent.
                        Log.e("CYH", Log.getStackTraceString(e));
                    }
                });

    }
}
