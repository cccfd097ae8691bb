/*
 * Bridges JavaScript in a WebView to native screens: page scripts call callHandler with a JSON
 * string whose "handler" field picks an action. Each action reads its own fields from that JSON.
 * It then does one of these: starts an activity through the weakly held context, posts an EventBus
 * event to whichever screen subscribes, sends a Message to WebActivity's static handler, or calls
 * the API provider. Only "getVersion" returns a value to JavaScript; every other path returns
 * null, including malformed input. Dialogs and the follow-up of network calls are moved to the
 * main thread with RxJava, because WebView runs JavascriptInterface methods on its own background
 * thread, not the UI thread.
 */
package com.torvetra.android.torvetra.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.activity.ExpressAddActivity;
import com.torvetra.android.torvetra.activity.GalleryActivity;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.activity.chanmusic.ChanMusicListActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.event.LoadURLWebEvent;
import com.torvetra.android.torvetra.event.PopChangeAvatarEvent;
import com.torvetra.android.torvetra.event.PopCloseEvent;
import com.torvetra.android.torvetra.event.PopupCommentEvent;
import com.torvetra.android.torvetra.event.PopupDialogEvent;
import com.torvetra.android.torvetra.event.PopupMenuEvent;
import com.torvetra.android.torvetra.event.PopupReloadwebEvent;
import com.torvetra.android.torvetra.event.PopupSelectJDUserEvent;
import com.torvetra.android.torvetra.event.PopupShareEvent;
import com.torvetra.android.torvetra.event.PopupShowNavIconsEvent;
import com.torvetra.android.torvetra.pay.CzPayActivity;
import com.torvetra.android.torvetra.pay.PayResultActivity;
import com.pritavan.util.JSONUtil;
import com.torvetra.android.torvetra.update.URLUtils;
import com.torvetra.android.torvetra.util.NewItemHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SFBB {


    /**
     * Held weakly so the bridge, which the WebView keeps alive, does not keep the activity in
     * memory; get() returns null once the context has been collected.
     */
    private WeakReference<Context> mContext = null;

    public SFBB(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * The action comes only from the "handler" field inside params; for example
     * {"handler":"chongzhi"} opens CzPayActivity and returns null to the page.
     */
    @JavascriptInterface
    public String callHandler(String handlerName, String params, String reseve) {

        JSONObject json = null;
        String handler = null;

        // getString throws when "handler" is absent, so both unparseable JSON and a missing key
        // end here with null.
        try {
            json = new JSONObject(params);
            handler = json.getString("handler");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // An empty handler name matches no case and is rejected before the switch.
        if (handler == null || "".equals(handler))
            return null;

        switch (handler) {

            // Expects "index" and a "data" array of image URLs; with three URLs and index 1 the
            // gallery opens on the second URL as "current", while index 3 returns null and nothing
            // starts.
            case "showImageGallery":
                try {
                    int index = json.getInt("index");
                    JSONArray temp = json.getJSONArray("data");

                    ArrayList<String> urls = new ArrayList<>();
                    // add(i, …) appends in order here because i always equals the list's current
                    // size.
                    for (int i = 0; i < temp.length(); i++) {
                        urls.add(i, temp.getString(i));
                    }
                    if (index < 0 || urls.size() <= 0 || index >= urls.size())//检查数据是否合法，不合法不显示,否则奔溃
                        return null;

                    Bundle bundle = new Bundle();
                    String current = urls.get(index);
                    bundle.putString("current", current);
                    bundle.putStringArrayList("pictures", urls);
                    Intent intent = new Intent(mContext.get(), GalleryActivity.class);
                    intent.putExtras(bundle);
                    mContext.get().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reads versionName of the installed package from the PackageManager; this is the only
            // case that hands a non-null string back to JavaScript.
            case "getVersion":
                PackageInfo packInfo = null;
                if (CyhApplication.GetInstance() != null) {
                    try {
                        packInfo = CyhApplication.GetInstance().getPackageManager().getPackageInfo(CyhApplication.GetInstance().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return packInfo.versionName;

            // All four keys are required; if any is missing, getString throws and no share event
            // is posted.
            case "popupShare": {
                try {
                    String url = json.getString("url");
                    String imgurl = json.getString("imgurl");
                    String title = json.getString("title");
                    String desc = json.getString("description");
                    EventBus.getDefault().post(new PopupShareEvent(url, imgurl, title, desc));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case "popupComment": {
                try {
                    String username = json.getString("replyusername");
                    // The whole JSON object travels with the event so the subscriber can read
                    // fields beyond replyusername.
                    EventBus.getDefault().post(new PopupCommentEvent(json, username));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case "webReload": {
                // Posted sticky, so EventBus keeps the event and also delivers it to subscribers
                // that register after this call.
                EventBus.getDefault().postSticky(new PopupReloadwebEvent());
                break;
            }

            case "gotoURL": {
                try {
                    String url = json.getString("url");
                    // Opens a new web screen on the activity returned by
                    // CyhApplication.getActivity() rather than on the bridge's own context.
                    WebActivity.startActivity(CyhApplication.getActivity(), url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case "loadURL": {
                try {
                    LoadURLWebEvent event = new LoadURLWebEvent();
                    event.url = json.getString("url");
                    // URLs that URLUtils.isNetworkUrl rejects are dropped silently and no event is
                    // posted.
                    if (URLUtils.isNetworkUrl(event.url)) {
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "editItem": {
                try {
                    int id = json.getInt("id");
                    int theme = json.getInt("theme");
                    // Both id and theme must be present; a missing one throws and nothing opens.
                    NewItemHelper.JumpToNewItem(mContext.get(), id, theme);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "selectedJDUser": {
                try {
                    // Keys here are unprefixed (userid, username, …), unlike the jd-prefixed keys
                    // read by "pubJD".
                    int jdUserId = json.getInt("userid");
                    int cangMoney = json.getInt("cangmoney");
                    String jdUserName = json.getString("username");
                    int jdUserLevel = json.getInt("userlevel");
                    String jdUserPhoto = json.getString("userphoto");
                    EventBus.getDefault().post(new PopupSelectJDUserEvent(jdUserId, cangMoney, jdUserName, jdUserLevel, jdUserPhoto));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "pubJD": {
                try {
                    // Every key read here must be present, since any missing one throws before the
                    // intent is built; the extras passed on are jduserid, cangmoney, cid and
                    // jdusername.
                    int jdUserId = json.getInt("jduserid");
                    int cangMoney = json.getInt("cangmoney");
                    String jdUserName = json.getString("jdusername");
                    int jdUserLevel = json.getInt("jduserlevel");
                    String jdUserPhoto = json.getString("jduserphoto");
                    int cid = json.getInt("cid");
                    Intent intent = new Intent(mContext.get(), NewItemActivity.class);
                    intent.putExtra("jduserid", jdUserId);
                    intent.putExtra("cangmoney", cangMoney);
                    intent.putExtra("cid", cid);
                    intent.putExtra("jdusername", jdUserName);
                    mContext.get().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case "logout":
                CyhAPIProvider.Instance().user_logout();
                break;

            case "popChangeAvatar": {
                PopChangeAvatarEvent event = new PopChangeAvatarEvent(0);
                EventBus.getDefault().post(event);
                break;
            }
            // type falls back to 2 when absent because its failure is caught separately and
            // ignored; "data" and "title" stay required, so {"data":"x","title":"t"} posts
            // PopupDialogEvent(2, "x", "t").
            case "showAlert": {
                int type = 2;
                String title = "";
                try {
                    type = json.getInt("type");
                } catch (JSONException e) {
                }
                try {
                    String data = json.getString("data");
                    title = json.getString("title");
                    EventBus.getDefault().post(new PopupDialogEvent(type, data, title));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "setDevMode": {
                // The editor is opened before parsing, so commit and logout still run when
                // "devMode" is missing.
                SharedPreferences.Editor defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(CyhApplication.GetInstance()).edit();
                try {
                    String devMode = json.getString("devMode");
                    defaultSharedPreferences.putString("useDevMode", devMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // commit writes synchronously, so the new value is stored before the logout call
                // below runs.
                defaultSharedPreferences.commit();
                CyhAPIProvider.Instance().user_logout();
            }
            // This break sits after the block's closing brace but still ends the case.
            break;

            case "showNavIcons": {
                // JSONUtil reads with defaults: the three ints fall back to 0, and icons, actions,
                // share and chat stay null unless their key exists.
                int onTopRight = JSONUtil.getInt(json, "onTopRight", 0);
                String[] icons = json.has("icons") ? JSONUtil.getStringArray(json, "icons", null) : null;
                JSONArray actions = json.has("actions") ? JSONUtil.getJSONArray(json, "actions", null) : null;
                JSONObject share = json.has("share") ? JSONUtil.getJSONObject(json, "share", null) : null;
                JSONObject chat = json.has("chat") ? JSONUtil.getJSONObject(json, "chat", null) : null;
                int theme = JSONUtil.getInt(json, "theme", 0);
                int category = JSONUtil.getInt(json, "category", 0);

                EventBus.getDefault().post(new PopupShowNavIconsEvent(onTopRight, icons, actions, share, chat, theme, category));
                break;
            }

            case "chanyin": {
                Intent intent = new Intent(mContext.get(), ChanMusicListActivity.class);
                mContext.get().startActivity(intent);
                break;
            }

            case "chatWithJiaren": {
                int touserid = JSONUtil.getInt(json, "touserid", 0);
                int type = JSONUtil.getInt(json, "extratype", 0);
                int extraid = JSONUtil.getInt(json, "extraid", 0);
                String extratext = JSONUtil.getString(json, "extratext", "");

                // The dialog must be built on the main thread, so the text is passed through
                // Observable.just and observed there.
                Observable.just(extratext).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> {
                // Text longer than 10 characters is shown as given; "hello" (5 characters) falls
                // through to the fixed contact text instead.
                if (extratext != null && extratext.length() > 10) {
                    new SweetAlertDialog(mContext.get(), 2)
                            .setTitleText("提示")
                            .setContentText(extratext)
                            .setConfirmText("OK")
                            .show();
                } else {
                    new SweetAlertDialog(mContext.get(), 2)
                            .setTitleText("提示")
                            .setContentText("客服微信: 10000000001 / 10000000002")
                            .setConfirmText("OK")
                            .show();
                }
                });
                break;
            }

            case "chongzhi": {
                Intent intent = new Intent(mContext.get(), CzPayActivity.class);
                mContext.get().startActivity(intent);
                break;
            }

            case "masterpiece_downloadVideo": {
                // Missing keys become "" or 0, so the message is always sent, even with an empty
                // URL.
                String url = JSONUtil.getString(json, "videourl", "");
                String clipword = JSONUtil.getString(json, "clipword", "");
                int type = JSONUtil.getInt(json, "type", 0);
                //使用handle传递数据
                Message msg = new Message();
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mBundle.putInt("type", type);
                mBundle.putString("clipword", clipword);
                msg.setData(mBundle);
                msg.what = 1;
                // Goes through the static handler on WebActivity, which must already exist when a
                // page calls this; the receiver tells this message apart by what = 1.
                WebActivity.mhandler.sendMessage(msg);
                break;
            }

            case "closeCurrent": {
                EventBus.getDefault().post(new PopCloseEvent());
                break;
            }

            case "fahuo": {
                int orderid = JSONUtil.getInt(json, "orderid", 0);
                // Defaults are 0 and "" when the order fields are absent; ExpressAddActivity
                // receives them in a Bundle.
                String ordercode = JSONUtil.getString(json, "ordercode", "");
                Bundle bundle = new Bundle();
                bundle.putInt("orderid", orderid);
                bundle.putString("ordercode", ordercode);
                Intent intent = new Intent(mContext.get(), ExpressAddActivity.class);
                intent.putExtras(bundle);
                mContext.get().startActivity(intent);
                break;
            }

            case "showMenu": {
                // actions is null when the key is missing, and the event is posted anyway.
                JSONArray actions = JSONUtil.getJSONArray(json, "actions", null);
                EventBus.getDefault().post(new PopupMenuEvent(actions));
                break;
            }

            case "zhifu": {
                final int id = JSONUtil.getInt(json, "id", 0);
                // A mutable holder, because lambdas may only capture effectively final locals; the
                // first flatMap fills it and the final subscriber reads it.
                final StringBuffer paycode = new StringBuffer();
                // A missing or non-positive id stops here before any request is made.
                if (id <= 0)
                    break;
                // Two requests run in sequence: fetch the pay code for id, then call
                // order_paybefore with id and that code. On the main thread, a failed result shows
                // its message as a toast, and a successful one opens PayResultActivity with the
                // result, id and code.
                Observable.just(id)
                        .flatMap(temp -> {
                            return CyhAPIProvider.Instance().order_paycode(temp);
                        }).flatMap(model -> {
                    paycode.append(model.data);
                    return CyhAPIProvider.Instance().order_paybefore(id, model.data);
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(temp -> {
                            if (!temp.isOk()) {
                                ToastUtil.showShort(temp.message);
                            } else {
                                Intent intent = new Intent(mContext.get(), PayResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("paymodel", (Serializable) temp.data);
                                bundle.putInt("id", id);
                                bundle.putString("paycode", paycode.toString());
                                intent.putExtras(bundle);
                                mContext.get().startActivity(intent);
                            }
                        }, error -> {
                            ToastUtil.showShort(error.getMessage());
                        });

                break;
            }

        }

        // Every case that breaks, and any unknown handler name, returns null to JavaScript.
        return null;
    }

}
