/*
 * Lets the user change their nickname and optionally their email. The cached profile supplies the
 * current values as hints, and save checks the input before sending it with
 * SFAPIUser.updateprofile. When the server accepts the change, the callback writes the new
 * nickname into the current user, saves it, logs in again in the background, and opens the
 * settings list.
 */
package com.torvetra.android.torvetra.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPersonalActivity extends BaseActivity {

	/**
	 * The last trimmed input is kept in fields so that the async success callback can still read
	 * the nickname after save has returned.
	 */
	private EditText edt_nickname, edt_email;
	private String nickname = null, email = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personal);

		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		edt_email = (EditText) findViewById(R.id.edt_email);
		// The cache entry under "UserModel" may be missing. In that case both fields keep their
		// layout hints.
		UserModel um = (UserModel) CacheUtil.get().getAsObject("UserModel");
		if (um != null) {
			edt_nickname.setHint(um.getNickName());
			edt_email.setHint(um.getEmail());
		}

	}

	/**
	 * Checks run in a fixed order and the first failure stops the save. Each failure shows a toast
	 * and moves focus to the field at fault.
	 */
	public void save(View v) {
		nickname = edt_nickname.getText().toString().trim();
		email = edt_email.getText().toString().trim();

		// The save is refused only when both fields are empty. A lone email still goes through the
		// nickname checks below.
		if (nickname.length() < 1 && email.length() < 1) {
			ToastUtil.show("未更新任何信息");
			ViewUtil.setFocus(edt_nickname);
			return;
		}

		if (!StringUtil.isNickname(nickname)) {
			ToastUtil.show("昵称只能含字母、数字或中文，且不能全为数字");
			ViewUtil.setFocus(edt_nickname);
			return;
		}

		// getAllLength decides the size limits. Lengths 2 through 11 are accepted, so 1 fails as
		// too short and 12 as too long.
		int nickLength = StringUtil.getAllLength(nickname);
		if (nickLength < 2) {
			ToastUtil.show("昵称长度太短");
			ViewUtil.setFocus(edt_nickname);
			return;
		}

		if (nickLength > 11) {
			ToastUtil.show("昵称长度太长");
			ViewUtil.setFocus(edt_nickname);
			return;
		}

		// Email is optional. A blank email skips the format check and is left out of the request.
		if (!StringUtil.isBlank(email) && !StringUtil.isEmail(email)) {
			ToastUtil.show("请输入有效的邮箱");
			ViewUtil.setFocus(edt_email);
			return;
		}

		final JSONObject objUser = new JSONObject();
		try {
			objUser.putOpt("NickName", nickname);
			if (!StringUtil.isBlank(email))
				objUser.putOpt("Email", email);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show("无效输入");
			return;
		}

		SFAPIUser.updateprofile(objUser, new SFCallBack<SRModel<String>>() {

			@Override
			public void onSuccess(SRModel<String> stringSRModel) {
				// A negative code means the server rejected the update, and its message is shown.
				// Only the nickname is copied into the local user; the email is not.
				if (stringSRModel.code < 0)
					DialogUtil.show(stringSRModel.message);
				else {												//返回成功后，修改本地保存的信息
					DialogUtil.show("修改成功");
					UserModel um  = UserModel.currentUser();
					um.setNickName(nickname);
					UserModel.setCurrentUser(um);
					UserModel.loginInBackground();
					ActivityUtil.start(SettingListActivity.class);
				}

			}
		});

	}

}
