/*
 * Signs a user in with a login name and password typed into two fields, with credentials passed in
 * the launching intent, or through a Weibo authorization that the server checks. The fields uid,
 * pwd and autologin are shared by these paths. login() skips reading and checking the form when
 * autologin is set, and sends uid and pwd to the server. A successful login resets the cache,
 * stores the session and credentials, then swaps this screen for the main screen.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * uid and pwd hold the credentials login() sends, taken from these fields, from the launching
     * intent or from the Weibo path.
     */
    private EditText edt_uid, edt_pwd;
    private String uid, pwd;

    private boolean autologin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_uid = (EditText) findViewById(R.id.edt_uid);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);

        // Pressing done or Enter only logs and marks the action as handled, which stops the
        // keyboard's default action; it does not start a login.
        edt_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.v("login", "you click done!");
                    handled = true;
                }
                return handled;
            }
        });

        // Both extras must be non-empty for an automatic login; for example, a uid with no pwd
        // leaves autologin false and the user must fill the form.
        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");

        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(pwd))
            autologin = false;
        else
            autologin = true;

        if (autologin) {
            login(null);
        }
    }

    /**
     * 新浪微博
     *
     * @param requestCode Request code of the requested activity
     * @param resultCode  resultCode is the return code, which is RESULT_OK if the
     *                    activity succeeds and RESULT_CANCELED if it fails.
     * @param data        Any data returned from an operation
     *                    必须要实现这个方法，才能完成 SSO 授权
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo SSO flow returns through this callback; mSsoHandler is only set once
        // sinaweibologin has run, so other results just go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 新浪微博
     */
    private SsoHandler mSsoHandler;

    /**
     * A non-null view means a click, which always forces the form to be read and checked, even
     * after an earlier automatic attempt; onCreate and the Weibo path pass null to keep their
     * values.
     */
    public void login(View v) {
        if (v != null)
            autologin = false;
        if (!autologin) {
            uid = edt_uid.getText().toString().trim();
            if (uid.length() < 1) {
                ToastUtil.show("请输入登录名");
                ViewUtil.setFocus(edt_uid);
                return;
            }

            // The name is accepted if any of the email, mobile or nickname checks passes, tried in
            // that order; the user is stopped only when all three fail.
            if (!StringUtil.isEmail(uid))
                if (!StringUtil.isMobile(uid))
                    if (!StringUtil.isNickname(uid)) {
                        ToastUtil.show("昵称只能含字母、数字或中文，且不能全为数字");
                        ViewUtil.setFocus(edt_uid);
                        return;
                    }

            pwd = edt_pwd.getText().toString().trim();
            if (pwd.length() < 1) {
                ToastUtil.show("请输入密码");
                ViewUtil.setFocus(edt_pwd);
                return;
            }

            // The length is checked after trimming, so "abc12 " counts as 5 characters and is
            // rejected.
            if (pwd.length() < 6) {
                ToastUtil.show("密码不少能于6位");
                ViewUtil.setFocus(edt_pwd);
                return;
            }
        }

        // A negative code means failure and its message is shown in a dialog; zero or positive is
        // treated as success.
        SFAPIUser.login(uid, pwd, new SFCallBack<SRModel<UserModel>>() {
            @Override
            public void onSuccess(SRModel<UserModel> userModelSRModel) {
                if (userModelSRModel.code < 0) {
                    DialogUtil.show(userModelSRModel.message);
                } else {
                    // 清除缓存
                    CacheUtil.get().clear();

                    UserModel.setCurrentUser(userModelSRModel.data);

                    SFHttp.processAuthCookie();

                    // These are written after the clear above, so they outlive it; the same uid
                    // and pwd are saved whichever path supplied them.
                    CacheUtil.get().put("bg_login_username", uid);
                    CacheUtil.get().put("bg_login_password", pwd);

                    OrderAddressModel.reloadAddressList();

                    finish();
                    ActivityUtil.start(MainActivity.class);
                }
            }
        });
    }

    public void toRegister(View v) {
        ActivityUtil.start(RegisterAActivity.class);
    }

    public void toFindPwd(View v) {
        ActivityUtil.start(FindPwdAActivity.class);
    }

    /**
     * Only sends an authorization request to an installed WeChat app; nothing in this class
     * handles the reply, and if the app is missing a toast is shown instead.
     */
    public void weixinlogin(View v) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_cyh_android_sf";

            ToastUtil.show(this, "正在登录微信....");
            api.sendReq(req);
        } else {
            ToastUtil.show(this, "请先下载安装微信");
        }
    }

    public void sinaweibologin(View v) {
        /**
         * 登录新浪微博
         * 获取uid和token,主要是在登录认证方面,没有用户信息。
         * 调用本服务器的SDK方法，获得登录用户的信息，再跳转至填写手机号或直接登录
         */
        try {
            // The handler is kept in a field because onActivityResult must pass the SSO result
            // back to it; any exception while building or starting the authorization ends in a
            // toast.
            WeiboAuth mAuthInfo = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ToastUtil.show(this, "正在登录新浪微博....");
            mSsoHandler = new SsoHandler(this, mAuthInfo);
            mSsoHandler.authorize(new AuthListener());
        } catch (Exception e) {
            Log.e("登录新浪微博失败", "登录新浪微博失败");
            ToastUtil.show(this, "登录新浪微博失败");
        }
    }

    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            SFAPIUser.loginsinaweibo(mAccessToken.getUid(), mAccessToken.getToken(), new SFCallBack<SRModel<ExternaLoginCodeModel>>() {
                @Override
                public void onSuccess(SRModel<ExternaLoginCodeModel> externaLoginCodeModelSRModel) {
                    // Unlike login(), only a code of exactly zero is accepted here; any other
                    // value shows the message and stops.
                    if (externaLoginCodeModelSRModel.code != 0) {
                        ToastUtil.show(externaLoginCodeModelSRModel.message);
                        return;
                    }
                    // A positive userid means an account is already linked: its mobile and a fixed
                    // password go into login() with autologin set, so the form is skipped.
                    if (externaLoginCodeModelSRModel.data.userid > 0) {
                        uid = externaLoginCodeModelSRModel.data.mobile;
                        pwd = "EXTERNAL_LOGIN_PASSWORD";
                        autologin = true;
                        login(null);
                    } else {
                        // With no linked account, the external registration screen gets the
                        // identifier, userid, provider name and nickname, and this screen is
                        // closed.
                        Intent registerintent = new Intent(LoginActivity.this, ExternalRegAActivity.class);
                        registerintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // 外部登录唯一识别标识
                        registerintent.putExtra("externalidentifier", externaLoginCodeModelSRModel.data.externalidentifier);
                        // 用户Id
                        registerintent.putExtra("userid", externaLoginCodeModelSRModel.data.userid);
                        // 第三方系统标识
                        registerintent.putExtra("providersystemname", "sinaweibo");
                        // 微信昵称或新浪微博昵称
                        registerintent.putExtra("nickname", externaLoginCodeModelSRModel.data.nickname);
                        startActivity(registerintent);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

}
