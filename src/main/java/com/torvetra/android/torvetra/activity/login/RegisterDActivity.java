/*
 * Shows the last registration screen. On creation it binds the avatar, nickname and message views,
 * then fills them from the cached "UserModel" object and the cached "RegMobile" phone string. The
 * public handler registerD opens the login screen and closes this one, and the static
 * startActivity launches this screen from any activity.
 */
package com.torvetra.android.torvetra.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.CacheUtil;

public class RegisterDActivity extends ExActivity {

	private UserButton ub_reg_avatar;
	private TextView tv_nick;
	private TextView tv_msg3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_d);
		ub_reg_avatar = (UserButton) findViewById(R.id.ub_reg_avatar);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_msg3 = (TextView) findViewById(R.id.tv_msg3);
		loadUserInfo();
	}

	private void loadUserInfo() {
		CacheUtil cacheUtil = CacheUtil.get();
		UserModel user = (UserModel) cacheUtil.getAsObject("UserModel");
		// With no cached user, the views keep their layout defaults and the phone message is left
		// unset.
		if (user == null) {
			return;
		}
		ub_reg_avatar.setUserp(user);
		tv_nick.setText(user.getNickName());
		String phone = cacheUtil.getAsString("RegMobile");
		// The text says the user can log in next time with the given phone number; if "RegMobile"
		// is missing, String.format prints "null" in its place.
		tv_msg3.setText(String.format("您下次可以通过手机号%1$s登录",phone));
	}

	public void registerD(View v) {
		LoginActivity.startActivity(this);
		// Finishing here keeps this screen out of the back stack, so Back from the login screen
		// does not return to it.
		finish();
	}

	public static void startActivity(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, RegisterDActivity.class);
		act.startActivity(intent);
	}
}
