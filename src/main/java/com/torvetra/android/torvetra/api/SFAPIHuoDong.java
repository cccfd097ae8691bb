/*
 * Wraps the activity endpoints: a paged list, single-activity details and applying to an activity.
 * Each call posts or gets through the shared SFHttp client, rewrites an empty-string data field to
 * null, parses the result with GsonUtil.GetGson into an SRModel and hands it to the caller's
 * SFCallBack.
 */
package com.torvetra.android.torvetra.api;

import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.model.HuoDongModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SFAPIHuoDong {

	/**
	 * type is sent as given, unlike the numeric values, which are converted to strings.
	 */
	public static void getlist(String type,int pagesize, int startindex, final SFCallBack<SRModel<HuoDongModel[]>> callBack) {

		FinalHttp fh = SFHttp.getInstance();
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("pagesize", pagesize+"");
		params.put("startindex", startindex+"");

		fh.get("http://api.appservice.example/api/activity/getlist", params, new SFCallBackWrapper<String>() {
			@Override
			public void onSuccess(String jsonstr) {
				// Without this rewrite, an empty "data":"" would fail to parse as a HuoDongModel
				// array. With it, data arrives as null.
				String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
				super.onSuccess(s);
				Type theType = new TypeToken<SRModel<HuoDongModel[]>>() {}.getType();
				SRModel<HuoDongModel[]> srModel = GsonUtil.GetGson().fromJson(s, theType);
				callBack.onSuccess(srModel);

			}
		});
	}

	/**
	 * Fetches one activity by id using POST rather than GET.
	 */
	public static void get(int activityid, final SFCallBack<SRModel<HuoDongModel>> callBack) {

		FinalHttp fh = SFHttp.getInstance();
		AjaxParams params = new AjaxParams();
		params.put("activityid", activityid + "");

		fh.post("http://api.appservice.example/api/activity/get", params, new SFCallBackWrapper<String>() {
			@Override
			public void onSuccess(String jsonstr) {
				String s = jsonstr.replace("\"data\":\"\"", "\"data\":null");
				super.onSuccess(s);
				Type theType = new TypeToken<SRModel<HuoDongModel>>() {}.getType();
				SRModel<HuoDongModel> srModel = GsonUtil.GetGson().fromJson(s, theType);
				callBack.onSuccess(srModel);

			}
		});
	}

	/**
	 * Only logged-in users reach the request. Otherwise the login screen opens and the callback is
	 * never called.
	 */
	public static void apply(int activityid, final SFCallBack<SRModel<String>> callBack) {

		//没登录进行登录操作
		if (!UserModel.isLogIn()){
			ActivityUtil.start(LoginActivity.class);
		}else {
			FinalHttp fh = SFHttp.getInstance();
			AjaxParams params = new AjaxParams();
			params.put("activityid", activityid + "");

			fh.post("http://api.appservice.example/api/activity/apply", params, new SFCallBackWrapper<String>() {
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
