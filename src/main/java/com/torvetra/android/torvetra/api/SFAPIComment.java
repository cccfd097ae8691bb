/*
 * Posts new comments, fetches paged comment lists and sends comment management operations to the
 * comment API. Each call runs asynchronously through the shared SFHttp client. Each success
 * handler parses the JSON body with GsonUtil.GetGson into an SRModel and passes it to the caller's
 * SFCallBack. The two write calls require a logged-in user.
 */
package com.torvetra.android.torvetra.api;

import android.util.Log;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.CommentModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SFAPIComment extends SFBaseAPI {

	/**
	 * When no user is logged in, this opens the login screen instead of posting. In that case the
	 * callback is never invoked, so callers must not wait on it.
	 */
	public static void add(int type, String content ,int objectid, int commentid, final SFCallBack<SRModel<String>> callBack) {
		//没登录进行登录操作
		if (!UserModel.isLogIn()){
			ActivityUtil.start(LoginActivity.class);
		}else{

			JSONObject comment = new JSONObject();
			try {
				comment.put("type", type);
				comment.put("content", content);
				comment.put("objectid", objectid);
				comment.put("commentid", commentid);

			} catch (JSONException e) {
				// A failed put is only logged. The comment is still sent with whatever keys were
				// added before the failure.
				Log.v("JSONException", e.toString());
			}
			String commentstr = comment.toString();

			FinalHttp fh = SFHttp.getInstance();
			AjaxParams params = new AjaxParams();
			// The four fields travel as one JSON string in a single form field, not as separate
			// parameters.
			params.put("Comment", commentstr);

			fh.post("http://api.appservice.example/api/comment/add", params, new SFCallBackWrapper<String>() {
				@Override
				public void onSuccess(String jsonstr) {
					// Turns an empty-string data field into a JSON null, so srModel.data becomes
					// null. For example, {"code":0,"data":""} becomes {"code":0,"data":null}.
					String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
					super.onSuccess(s);
					Type theType = new TypeToken<SRModel<String>>() {}.getType();
					SRModel<String> srModel = GsonUtil.GetGson().fromJson(s, theType);
					callBack.onSuccess(srModel);

				}
			});}
	}

	/**
	 * Sends a GET request with the paging values as strings. startindex and pagesize are passed
	 * through as given. The raw body is parsed without the empty-data rewrite used by the other
	 * calls.
	 */
	public static void getlist(int type, int objectid, int pagesize, int startindex, final SFCallBack<SRModel<List<CommentModel>>> callBack) {
		AjaxParams params = new AjaxParams();
		params.put("type", type + "");
		params.put("objectid", objectid + "");
		params.put("pagesize", pagesize + "");
		params.put("startindex", startindex + "");

		// The same params object is handed to the base class before the request uses it.
		setmParams(params);

		SFHttp.getInstance().get("http://api.appservice.example/api/comment/getlist", params, new SFCallBackWrapper<String>() {
			@Override
			public void onSuccess(String jsonstr) {
				super.onSuccess(jsonstr);
				Type theType = new TypeToken<SRModel<List<CommentModel>>>() {}.getType();
				SRModel<List<CommentModel>> srModel = GsonUtil.GetGson().fromJson(jsonstr, theType);
				callBack.onSuccess(srModel);
			}
		});
	}

	/**
	 * Requires login in the same way as add. id, optype and type are sent as plain form fields.
	 */
	public static void managecomment(int id,int optype, int type, final SFCallBack<SRModel<String>> callBack){
		if (!UserModel.isLogIn()){
			ActivityUtil.start(LoginActivity.class);
		}else {
			FinalHttp fh = SFHttp.getInstance();
			AjaxParams params = new AjaxParams();
			params.put("id", id + "");
			params.put("optype", optype + "");
			params.put("type", type + "");

			fh.post("http://api.appservice.example/api/comment/managecomment", params, new SFCallBackWrapper<String>() {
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
}
