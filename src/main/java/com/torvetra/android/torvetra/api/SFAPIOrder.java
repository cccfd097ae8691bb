/*
 * Wraps the order, auction, return and payment-charge endpoints of the shop API as static calls.
 * Each method puts its arguments into form parameters for the shared FinalHttp client and sends a
 * GET or POST. In its SFCallBackWrapper, the reply is parsed with Gson and a TypeToken into an
 * SRModel of the expected payload type before the caller's SFCallBack is called. Every method
 * except getauctionusers first checks UserModel.isLogIn(); with no user logged in, it opens
 * LoginActivity and returns without ever calling back. Several methods rewrite an empty-string
 * data field to null before parsing, and GetCharge passes the rewritten text on unparsed.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.AuctionModel;
import com.torvetra.android.torvetra.model.OrderModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; each call creates its own params and callback, so calls share nothing here beyond
 * the FinalHttp instance.
 */
public class SFAPIOrder {
    /**
     * Reads one page of bids for itemid with no login check, so it also runs for a logged-out
     * user; data parses as an AuctionModel array.
     */
    public static void getauctionusers(int itemid, int pagesize, int startindex, final SFCallBack<SRModel<AuctionModel[]>> callBack) {
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("itemid", "" + itemid);
        params.put("pagesize", "" + pagesize);
        params.put("startindex", "" + startindex);
        // GET puts the params in the query; the reply is parsed as received, with no empty-data
        // rewrite.
        fh.get("http://api.shopapp.example/api/order/getauctionusers", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<AuctionModel[]>>() {
                }.getType();
                SRModel<AuctionModel[]> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });

    }

    /**
     * Places an offer of offerprice on itemid. Its wrapper is built with true, a flag that the
     * other calls leave at its default.
     */
    public static void addauction(int itemid, int offerprice, final SFCallBack<SRModel<String>> callBack) {

        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("itemid", "" + itemid);
        params.put("offerprice", "" + offerprice);

        // The base onSuccess is called with the raw text and again with the rewritten text before
        // parsing.
        fh.post("http://api.shopapp.example/api/order/addauction", params, new SFCallBackWrapper<String>(true) {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                // Worked example: {"data":""} becomes {"data":null}, so srModel.data is null
                // instead of an empty string. Only this exact spelling is matched; "data" : ""
                // with spaces is left as it is.
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);

                callBack.onSuccess(srModel);
            }
        });

    }

    /**
     * 提交订单
     */
    public static void addorder(JSONObject order, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // The whole order travels as one form field, Order, holding its JSON text; order must not
        // be null because toString is called on it.
        params.put("Order", order.toString());

        fh.post("http://api.shopapp.example/api/order/addorder", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                // Here the base wrapper only sees the rewritten text, not the raw reply.
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * 提交订单
     */
    public static void addordernew(JSONObject order, final SFCallBack<SRModel<OrderModel>> callBack) {
        // Same request shape as addorder but a different endpoint, and data parses as an
        // OrderModel instead of a string.
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("Order", order.toString());

        // With the empty-data rewrite, an empty payload arrives as a null OrderModel instead of
        // making Gson read a string as an object.
        fh.post("http://api.shopapp.example/api/order/addordernew", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                Type theType = new TypeToken<SRModel<OrderModel>>() {
                }.getType();
                SRModel<OrderModel> srModel = GsonUtil.GetGson().fromJson(s, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * The ids are boxed Integers, so a null one goes through the string concatenation below and is
     * sent as the text null.
     */
    public static void updatepaymethod(Integer orderid, final Integer paymethod, Integer withcangmoney, final SFCallBack<SRModel<Integer>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("orderid", "" + orderid);
        params.put("paymethod", "" + paymethod);
        // Example: orderid 12, paymethod 2 and withcangmoney 0 send the form fields orderid=12,
        // paymethod=2 and withcangmoney=0.
        params.put("withcangmoney", "" + withcangmoney);

        fh.post("http://api.shopapp.example/api/order/updatepaymethod", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                // The rewrite above keeps an empty data field from reaching Gson as a string when
                // the payload type is Integer; it arrives as null instead.
                Type theType = new TypeToken<SRModel<Integer>>() {
                }.getType();
                SRModel<Integer> srModel = GsonUtil.GetGson().fromJson(s, theType);

                callBack.onSuccess(srModel);
            }
        });

    }

    /**
     * Sends the rate JSON as a single field, as addorder does; reply data parses as a string, with
     * empty text turned into null.
     */
    public static void rateorder(JSONObject rate, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("rate", rate.toString());

        fh.post("http://api.shopapp.example/api/order/rateorder", params, new SFCallBackWrapper<String>() {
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

    /**
     * Same pattern as rateorder, with the JSON text under the field express.
     */
    public static void updateexpress(JSONObject express, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // express must not be null because its toString is called before any request is made.
        params.put("express", express.toString());

        fh.post("http://api.shopapp.example/api/order/updateexpress", params, new SFCallBackWrapper<String>() {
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

    /**
     * Lists orders one page at a time; stype, isadmin and the paging numbers are concatenated into
     * text, while ordercode is put as it is given.
     */
    public static void getuserorderlist(int stype, String ordercode, int isadmin, int pagesize, int startindex, final SFCallBack<SRModel<OrderModel[]>> callBack) {

        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }


        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("stype", "" + stype);
        params.put("ordercode", ordercode);
        params.put("isadmin", "" + isadmin);
        params.put("pagesize", "" + pagesize);
        params.put("startindex", "" + startindex);
        fh.get("http://api.shopapp.example/api/order/getuserorderlist", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<OrderModel[]>>() {
                }.getType();
                // data parses as an OrderModel array, and there is no empty-data rewrite on this
                // path.
                SRModel<OrderModel[]> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });


    }

    /**
     * Loads one order by orderid over GET, and the reply is parsed exactly as received, with no
     * rewrite.
     */
    public static void getorder(int orderid, final SFCallBack<SRModel<OrderModel>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }
        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("orderid", "" + orderid);
        fh.get("http://api.shopapp.example/api/order/getorder", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<OrderModel>>() {
                }.getType();
                SRModel<OrderModel> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });


    }

    /**
     * 申请退货
     */
    public static void applyreturn(int OrderID, String mReason, String Description, ArrayList<String> mPictures, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        // If building the JSON throws, the error is only logged and orderreturnstr stays empty,
        // and the request is still sent with that empty field.
        String orderreturnstr = "";
        try {
            JSONObject orderreturnjson = new JSONObject();
            orderreturnjson.put("OrderID", OrderID);
            orderreturnjson.put("Reason", mReason);
            orderreturnjson.put("Description", Description);
            // The picture list becomes a JSON array of its strings; for example, OrderID 7 with
            // pictures a and b yields {"OrderID":7,...,"Pictures":["a","b"]}.
            orderreturnjson.put("Pictures", new JSONArray(mPictures));

            orderreturnstr = orderreturnjson.toString();
        } catch (JSONException e) {
            Log.d("JSONException", e.toString());
        }


        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        // The whole return request travels as one form field, orderreturn, holding the JSON text
        // built above.
        params.put("orderreturn", orderreturnstr);

        fh.post("http://api.shopapp.example/api/order/applyreturn", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });


    }

    /**
     * 商户确认收款
     */
    public static void confirmpayment(int orderid, final SFCallBack<SRModel<String>> callBack) {
        // Posts only orderid; reply data parses as a string without the empty-data rewrite.
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("orderid", "" + orderid);

        fh.post("http://api.shopapp.example/api/order/confirmpayment", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });

    }

    /**
     * type is sent as the given text alongside orderid, and parsing follows confirmpayment.
     */
    public static void confirmreceive(int orderid, String type, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("orderid", "" + orderid);
        params.put("type", type);

        fh.post("http://api.shopapp.example/api/order/confirmreceive", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });
    }

    /**
     * Same request and parsing as confirmpayment, on its own endpoint.
     */
    public static void reminddelivery(int orderid, final SFCallBack<SRModel<String>> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("orderid", "" + orderid);

        fh.post("http://api.shopapp.example/api/order/reminddelivery", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                super.onSuccess(jsonstr);
                Type theType = new TypeToken<SRModel<String>>() {
                }.getType();
                SRModel<String> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
                callBack.onSuccess(srModel);
            }
        });


    }

    /**
     * Hands the reply text to the callback after the empty-data rewrite, not as a parsed SRModel,
     * so parsing is left to the caller. It is the only call in this class sent over HTTPS.
     */
    public static void GetCharge(int type, String no, String channel, final SFCallBack<String> callBack) {
        if (!UserModel.isLogIn()) {
            //未登陆
            ActivityUtil.start(LoginActivity.class);
            return;
        }

        FinalHttp fh = SFHttp.getInstance();
        AjaxParams params = new AjaxParams();
        params.put("no", no);
        params.put("type", "" + type);
        // channel is concatenated, so a null channel is sent as the text null, while no is put as
        // given.
        params.put("channel", "" + channel);

        fh.post("https://api.shopapp.example/api/pingpp/charge", params, new SFCallBackWrapper<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
                super.onSuccess(s);
                // The callback gets the same rewritten string that the base wrapper saw.
                callBack.onSuccess(s);
            }
        });
    }
}
