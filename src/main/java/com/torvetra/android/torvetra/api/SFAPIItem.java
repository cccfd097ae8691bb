/*
 * Static calls against the item endpoints of the shop API, each returning its result through a
 * caller-supplied SFCallBack or as a return value. Two transports are mixed: most methods send
 * form parameters through the FinalHttp instance from SFHttp and parse the body in an
 * SFCallBackWrapper subclass, while getlist, getitembyid, getcategoryT and getsuiyuanlistnew build
 * an OkHttp request with HttpUrl and run it on the client from SFHttpProvider. Every response is
 * read by GsonUtil's Gson into an SRModel envelope whose payload type comes from a TypeToken.
 * additem, addjianding, deleteitem and setrank first check UserModel.isLogIn and open
 * LoginActivity instead of sending. getcategoryT and getsuiyuanlistnew block, so callers must keep
 * them off the main thread.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.FenLeiPageModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.SuiYuanHomeModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.base.ApplicationContext;
import com.pritavan.network.SFHttp;
import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.StringUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import info.wangchen.simplehud.SimpleHUD;

import java.io.IOException;
import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Holds no fields; every method is static and builds its own params or request per call, so calls
 * share no state here beyond the HTTP clients they fetch.
 */
public class SFAPIItem {

    /**
     * 发布商品
     */
    public static void additem(String itemjson,final SFCallBack<SRModel<String>> callBack) {
        // When logged out, only LoginActivity is started: no request goes out and callBack is
        // never invoked, so the caller gets no reply for this attempt.
        if(!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        }
        else {
            FinalHttp fh= SFHttp.getInstance();
            AjaxParams params=new AjaxParams();
            // itemjson must already be serialized JSON; it travels unchanged as the single form
            // field Item.
            params.put("Item", itemjson);
            fh.post("http://api.shop.example/api/item/additem", params, new SFCallBackWrapper<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading HUD opens when the request starts and is closed in both
                    // onFailure and onSuccess below.
                    SimpleHUD.showLoadingMessage(ApplicationContext.getActivity(), "正在提交...", true);
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Only the HUD is closed on failure; callBack is not called from this method,
                    // so any failure report is left to SFCallBackWrapper.
                    SimpleHUD.dismiss();
                }
                @Override
                public void onSuccess(String jsonstr) {
                    // The exact text "data":"" (no space after the colon) becomes "data":null, so
                    // {"code":0,"data":""} parses with data null; Gson cannot read an empty string
                    // where an array or object payload is expected.
                    jsonstr=jsonstr.replace("\"data\":\"\"","\"data\":null");
                    super.onSuccess(jsonstr);
                    // The HUD is dismissed before parsing, so it does not stay up if fromJson
                    // throws.
                    SimpleHUD.dismiss();
                    Type theType=new TypeToken<SRModel<String>>(){}.getType();
                    SRModel<String> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                    callBack.onSuccess(srModel);
                }
            });
        }

    }

    public static void getlist(final int theme,
                               final String categoryid,
                               final String subcategoryid,
                               final String jdfilter,
                               final String userid,
                               final int pagesize,
                               final int startindex,final SFCallBack<SRModel<ItemModel[]>> callBack) {
        // defer postpones building and sending the request until subscribe below, and
        // subscribeOn(io) runs it on a background thread where the blocking execute is allowed.
        Observable.defer(new Func0<Observable<SRModel<ItemModel[]>>>() {
            @Override
            public Observable<SRModel<ItemModel[]>> call() {
                // theme, pagesize and startindex are always sent; the four string filters below
                // are added only when non-blank.
                HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.shop.example/api/item/getlist").newBuilder()
                        .addQueryParameter("theme", ""+theme)
                        .addQueryParameter("pagesize", "" + pagesize)
                        .addQueryParameter("startindex", "" + startindex);
                // For example categoryid "" and userid "12" give a query of theme, pagesize,
                // startindex and userid=12, with no categoryid key at all.
                if(StringUtil.isNotBlank(categoryid)) {
                    urlBuilder.addQueryParameter("categoryid", categoryid);
                }
                if(StringUtil.isNotBlank(subcategoryid)) {
                    urlBuilder.addQueryParameter("subcategoryid", subcategoryid);
                }
                if(StringUtil.isNotBlank(jdfilter)) {
                    urlBuilder.addQueryParameter("jdfilter", jdfilter);
                }
                if(StringUtil.isNotBlank(userid)) {
                    urlBuilder.addQueryParameter("userid", userid);
                }
                Request request=new Request.Builder().url(urlBuilder.build()).get().build();
                SRModel<ItemModel[]> srModel=null;
                try {
                    // execute blocks until the response arrives, which is why this runs inside
                    // defer on the io scheduler.
                    Response response= SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
                    try {
                        Type theType=new TypeToken<SRModel<ItemModel[]>>(){}.getType();
                        srModel= GsonUtil.GetGson().fromJson(response.body().charStream(),theType);
                    } finally {
                        // Closing in finally releases the connection even when Gson throws while
                        // reading the stream.
                        response.body().close();
                    }
                } catch (IOException e) {
                    Log.e("CYH",Log.getStackTraceString(e));
                    // An IOException becomes an error emission, which reaches the second Action1
                    // below instead of onSuccess.
                    return Observable.<SRModel<ItemModel[]>>error(e);
                }
                return Observable.just(srModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<ItemModel[]>>() {
                               @Override
                               public void call(SRModel<ItemModel[]> result) {
                                   // observeOn(mainThread) means this callback runs on the UI
                                   // thread, so callBack may touch views directly.
                                   callBack.onSuccess(result);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Every error, whatever its cause, is reported to the caller as
                                // the same fixed message; the Throwable is not passed on.
                                callBack.onFailure("网络不给力");
                            }
                        });
    }

    /**
     * 商品列表
     */
    public static void  getlistall(int theme,
                                String rank,
                                int pagesize,
                                int startindex,final SFCallBack<SRModel<ItemModel[]>> callBack){
        // Same getlist endpoint as getlist, but sent through FinalHttp with a rank parameter and
        // no optional filters.
        FinalHttp fh= SFHttp.getInstance();
        AjaxParams params=new AjaxParams();
        params.put("theme",""+theme);
                params.put("rank",rank);
        params.put("pagesize",""+pagesize);
        params.put("startindex",""+startindex);
        fh.get("http://api.shop.example/api/item/getlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // Same empty-data rewrite as in additem, so an empty result becomes a null data
                // array.
                jsonstr=jsonstr.replace("\"data\":\"\"","\"data\":null");
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<ItemModel[]>>(){}.getType();
                SRModel<ItemModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取用户喜欢的商品列表
     */
    public static void getlistuserliked(final int theme, final String jdfilter,final int userid, final int pagesize,final int startindex, final SFCallBack<SRModel<ItemModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("theme", ""+theme);
        // jdfilter is sent only when non-empty; theme, userid, pagesize and startindex always are.
        if(!StringUtil.isEmpty(jdfilter)) {
            params.put("jdfilter", ""+jdfilter);
        }
        params.put("userid", ""+userid);
        params.put("pagesize",""+pagesize);
        params.put("startindex",""+startindex);
        final int startindexT=startindex;
        fh.get("http://api.shop.example/api/item/getlistuserliked", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr=jsonstr.replace("\"data\":\"\"","\"data\":null");
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<ItemModel[]>>() {
                }.getType();
                SRModel<ItemModel[]> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                // 只返回第一页数据，后续页为空
                if(startindexT>0){
                    // Pages after the first are forced empty even though the request was still
                    // sent: startindex 0 returns the server's items, startindex 20 returns zero
                    // items, so a paging list stops after one page.
                    srModel.data =new ItemModel[0];
                }
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取用户喜欢的用户列表
     */
    public static void getlistuserlikedB(final int userid, final int pagesize,final int startindex, final SFCallBack<SRModel<UserModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // Uses the same getlistuserliked endpoint as getlistuserliked with theme fixed to 9, and
        // reads the payload as UserModel[] instead of ItemModel[].
        params.put("theme", "9");
        params.put("userid", ""+userid);
        params.put("pagesize",""+pagesize);
        params.put("startindex",""+startindex);
        fh.get("http://api.shop.example/api/item/getlistuserliked", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                jsonstr=jsonstr.replace("\"data\":\"\"","\"data\":null");
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<UserModel[]>>(){}.getType();
                SRModel<UserModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr,theType);
                callBack.onSuccess(srModel);
            }
        });
    }
    /**
     * 提交鉴定结果
     */
    public static void addjianding(int ItemID, int Result, String Description,final SFCallBack<SRModel<String>> callBack) {
        // Same login gate as additem: when logged out, callBack is never called.
        if(!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        }else {
            // The three arguments are packed into one JSON object, and its text is sent as the
            // single form field jianding.
            JSONObject jianding = new JSONObject();
            try {
                jianding.put("ItemID", ItemID);
                jianding.put("Result", Result);
                jianding.put("Description", Description);
            } catch (JSONException e) {
                // The exception is only logged; the request still goes out with whatever fields
                // were put before it.
                Log.v("JSONException", e.toString());
            }
            String jiandingstr = jianding.toString();
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("jianding", jiandingstr);
            fh.post("http://api.shop.example/api/item/addjianding", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr=jsonstr.replace("\"data\":\"\"","\"data\":null");
                    super.onSuccess(jsonstr);
                    Type theType=new TypeToken<SRModel<String>>(){}.getType();
                    SRModel<String> srModel= GsonUtil.GetGson().fromJson(jsonstr,theType);
                    callBack.onSuccess(srModel);
                }
            });
        }
    }

    /**
     * The returned Observable subscribes on io but has no observeOn, so subscribers receive the
     * value on the io thread unless they add observeOn themselves.
     */
    public static Observable<CategoryAllModel> getcategory(final Boolean onlysuiyaun) {
        return Observable.defer(new Func0<Observable<CategoryAllModel>>() {
            @Override
            public Observable<CategoryAllModel> call() {
                // getcategoryT runs inside call, so each subscription sends a fresh request; a
                // failed request makes this emit null rather than an error.
                return Observable.just(getcategoryT(onlysuiyaun));
            }
        }).subscribeOn(Schedulers.io());
    }
    /**
     * @param onlysuiyaun true 时传 1，否则传 0
     */
    public static CategoryAllModel getcategoryT(Boolean onlysuiyaun) {
        // true is sent as 1 and false as 0; a null Boolean throws NullPointerException when
        // unboxed here.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.shop.example/api/item/getcategory").newBuilder()
                .addQueryParameter("onlysuiyaun", onlysuiyaun?"1":"0");
        Request request=new Request.Builder().url(urlBuilder.build()).get().build();
        SRModel<CategoryAllModel> srModel=null;
        try {
            Response response= SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
            try {
                Type theType=new TypeToken<SRModel<CategoryAllModel>>(){}.getType();
                srModel= GsonUtil.GetGson().fromJson(response.body().charStream(),theType);
            } finally {
                response.body().close();
            }
        } catch (IOException e) {
            // The IOException is logged and swallowed, leaving srModel null so the method returns
            // null.
            Log.e("CYH",Log.getStackTraceString(e));
        }
        // Only the payload is returned, so the envelope's other fields are dropped; null covers
        // both a failed request and a missing envelope.
        return srModel==null?null:srModel.data;
    }

    /**
     * Same defer, io and main-thread pattern as getlist, fetching one item by its numeric id.
     */
    public static void getitembyid(final int id,final SFCallBack<SRModel<ItemModel>> callBack) {
        Observable.defer(new Func0<Observable<SRModel<ItemModel>>>() {
            @Override
            public Observable<SRModel<ItemModel>> call() {
                HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.shop.example/api/item/getitembyid").newBuilder()
                        .addQueryParameter("id", "" + id);
                Request request=new Request.Builder().url(urlBuilder.build()).get().build();
                SRModel<ItemModel> srModel=null;
                try {
                    Response response= SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
                    try {
                        Type theType=new TypeToken<SRModel<ItemModel>>(){}.getType();
                        srModel= GsonUtil.GetGson().fromJson(response.body().charStream(),theType);
                    } finally {
                        response.body().close();
                    }
                } catch (IOException e) {
                    Log.e("CYH",Log.getStackTraceString(e));
                    // Goes to the error Action1, which reports the fixed message as in getlist.
                    return Observable.<SRModel<ItemModel>>error(e);
                }
                return Observable.just(srModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<ItemModel>>() {
                    @Override
                    public void call(SRModel<ItemModel> result) {
                        callBack.onSuccess(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure("网络不给力");
                    }
                });
    }

    /**
     * 获取随缘列表
     * @param categoryid 分类ID
     */
    public static void getsuiyuanlist(String type,
                                      String categoryid,
                                      int pagesize,
                                      int startindex,final SFCallBack<SRModel<SuiYuanHomeModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // type is sent as given; categoryid is added only when non-empty.
        params.put("type", type);
        if (!StringUtil.isEmpty(categoryid)){
            params.put("categoryid", ""+categoryid);
        }
        params.put("pagesize", ""+pagesize);
        params.put("startindex", ""+startindex);
        fh.get("http://api.shop.example/api/item/getsuiyuanlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // Unlike the methods above, the body is parsed without rewriting an empty data
                // string.
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<SuiYuanHomeModel>>(){}.getType();
                SRModel<SuiYuanHomeModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取随缘列表
     * @param categoryid 分类ID
     */
    public static SRModel<SuiYuanHomeModel> getsuiyuanlistnew(String type,
                                                              String categoryid,
                                                              int pagesize,
                                                              int startindex) {
        // Synchronous variant of getsuiyuanlist: categoryid is always added to the query, even
        // when empty, and the call blocks the calling thread.
        HttpUrl url=HttpUrl.parse("http://api.shop.example/api/item/getsuiyuanlist").newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("categoryid","" + categoryid)
                .addQueryParameter("pagesize", "" + pagesize)
                .addQueryParameter("startindex","" + startindex)
                .build();
        Request request=new Request.Builder().url(url).get().build();
        SRModel<SuiYuanHomeModel> srModel=null;
        try {
            Response response= SFHttpProvider.GetAPIHttpClient().newCall(request).execute();
            try {
                Type theType=new TypeToken<SRModel<SuiYuanHomeModel>>(){}.getType();
                srModel= GsonUtil.GetGson().fromJson(response.body().charStream(),theType);
            } finally {
                response.body().close();
            }
        } catch (IOException e) {
            // On IOException the error is logged and null is returned, so callers must check for
            // null.
            Log.e("CYH",Log.getStackTraceString(e));
        }
        return srModel;
    }


    /**
     * 获取分类
     */
    public static void getfenlei(final SFCallBack<SRModel<FenLeiPageModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        fh.get("http://api.shop.example/api/item/getfenlei", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                // No empty-data rewrite here, and there is no failure handling of its own, so
                // callBack hears only about successes.
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<FenLeiPageModel>>(){}.getType();
                SRModel<FenLeiPageModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    public static void getyijieyuanlist(int pagesize, int startindex,final SFCallBack<SRModel<ItemModel[]>> callBack) {
        // Only paging parameters are sent; the result is read as an ItemModel array.
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("pagesize", ""+pagesize);
        params.put("startindex", ""+startindex);
        fh.get("http://api.shop.example/api/item/getyijieyuanlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<ItemModel[]>>(){}.getType();
                SRModel<ItemModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取随缘推荐
     *
     * @param categoryid 分类ID
     */
    public static void getsuiyuanrecommendlist(int theme,int categoryid, int pagesize, int startindex,final SFCallBack<SRModel<ItemModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("theme", "" + theme);
        // categoryid is an int here, so it is always sent, unlike getsuiyuanlist where an empty id
        // is omitted.
        params.put("categoryid", ""+categoryid);
        params.put("pagesize", ""+pagesize);
        params.put("startindex", ""+startindex);
        fh.get("http://api.shop.example/api/item/getsuiyuanrecommendlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<ItemModel[]>>(){}.getType();
                SRModel<ItemModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取竞拍列表
     */
    public static void getjingpailist(int type, int pagesize, int startindex,final SFCallBack<SRModel<ItemModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // type is sent as its decimal text along with the paging parameters.
        params.put("type", ""+type);
        params.put("pagesize", ""+pagesize);
        params.put("startindex", ""+startindex);
        fh.get("http://api.shop.example/api/item/getjingpailist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<ItemModel[]>>(){}.getType();
                SRModel<ItemModel[]> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 获取竞拍商品详情
     */
    public static void getjingpai(int itemid, final SFCallBack<SRModel<ItemModel>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // The single itemid parameter selects the record; the payload is read as one ItemModel,
        // not an array.
        params.put("itemid", ""+itemid);
        fh.get("http://api.shop.example/api/item/getjingpai", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType=new TypeToken<SRModel<ItemModel>>(){}.getType();
                SRModel<ItemModel> srModel= GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }
    /**
     * 删除条目
     */
    public static void deleteitem(int itemid, int type, final SFCallBack<SRModel<String>> callBack) {
        // Same login gate as additem: when logged out, no request is sent and callBack is never
        // called.
        if(!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        }else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("itemid", "" + itemid);
            params.put("type", ""+type);
            fh.post("http://api.shop.example/api/item/deleteitem", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);
                    // The HUD is dismissed before parsing, although this method does not show one
                    // itself.
                    SimpleHUD.dismiss();
                    Type theType = new TypeToken<SRModel<String>>() {
                    }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                    callBack.onSuccess(srModel);
                }
            });
        }

    }

    /**
     * 设置推荐顺序
     */
    public static void setrank(int rank, int itemid, int type, final SFCallBack<SRModel<String>> callBack) {
        // Same login gate as additem; rank, itemid and type are posted as decimal text without a
        // loading HUD.
        if(!UserModel.isLogIn()) {
            ActivityUtil.start(LoginActivity.class);
        }else {
            FinalHttp fh = SFHttp.getInstance();
            AjaxParams params = new AjaxParams();
            params.put("itemid", "" + itemid);
            params.put("rank", ""+rank);
            params.put("type", ""+type);
            fh.post("http://api.shop.example/api/item/setrank", params, new SFCallBackWrapper<String>() {
                @Override
                public void onSuccess(String jsonstr) {
                    jsonstr = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                    super.onSuccess(jsonstr);
                    Type theType = new TypeToken<SRModel<String>>() {
                    }.getType();
                    SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                    callBack.onSuccess(srModel);
                }
            });
        }
    }



}
