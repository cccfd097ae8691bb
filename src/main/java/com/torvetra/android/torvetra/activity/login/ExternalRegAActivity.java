/*
 * After an external sign-in, offers a choice between linking to an existing mobile account and
 * registering a new one. Either way it forwards the external identity extras to
 * ExternalLoginActivity with the matching action value.
 */
package com.torvetra.android.torvetra.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.R;

/**
 * 第三方账号登录后的选择：1，注册新仓友会账号 2，绑定已有的仓友会手机号账号。
 */
public class ExternalRegAActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externalrega);
    }

    /**
     * 去绑定仓友会手机号
     * 
     * @param view
     */
    public void bindcyhacount(View view) {
        // 取前一个Activity传递过来的参数
        Intent intent = getIntent();
        // Copies the received extras and adds action bindcyhacount; finish removes this choice
        // screen from the back stack.
        Intent mIntent = new Intent(this, ExternalLoginActivity.class);
        // 给外部登录页面传递变量
        mIntent.putExtra("externalidentifier", intent.getStringExtra("externalidentifier"));
        mIntent.putExtra("userid", intent.getIntExtra("userid", 0));
        mIntent.putExtra("username", intent.getStringExtra("username"));
        mIntent.putExtra("providersystemname", intent.getStringExtra("providersystemname"));
        mIntent.putExtra("action", "bindcyhacount");
        startActivity(mIntent);
        finish();
    }

    /**
     * 去注册新仓友会账号
     * 
     * @param view
     */
    public void regasnew(View view) {
        // 取前一个Activity传递过来的参数
        Intent intent = getIntent();
        // Forwards the same extras except that nickname replaces username, with action regasnew.
        // That action makes ExternalLoginActivity keep the nickname field visible and validate it.
        Intent mIntent = new Intent(this, ExternalLoginActivity.class);
        // 给外部登录页面传递变量
        mIntent.putExtra("externalidentifier", intent.getStringExtra("externalidentifier"));
        mIntent.putExtra("userid", intent.getIntExtra("userid", 0));
        mIntent.putExtra("nickname", intent.getStringExtra("nickname"));
        mIntent.putExtra("providersystemname", intent.getStringExtra("providersystemname"));

        mIntent.putExtra("action", "regasnew");

        startActivity(mIntent);
        finish();
    }
}
