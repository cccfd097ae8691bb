/*
 * Signs a user in with an account name and password, or through WeChat or Sina Weibo, and opens
 * the main screen on success. initView reads optional "uid" and "pwd" extras. When both are
 * non-empty, the autologin flag makes login skip field validation and send them straight to
 * user_login. The Weibo path authorises through an SsoHandler, whose result must be passed back in
 * onActivityResult, then asks the server for a linked account: a known user goes through the same
 * login call, otherwise the external registration screen opens. The fields uid, pwd and autologin
 * are shared by all these paths.
 */
package com.torvetra.android.torvetra.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.ViewUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.TSRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.StringUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends ExActivity {
    /** 手机号、邮箱或昵称 */
    private EditText edt_uid;
    /** 密码 */
    private EditText edt_pwd;

    /**
     * Credentials sent by login; filled from the intent extras, from the form fields, or from the
     * Weibo lookup result.
     */
    private String uid;
    private String pwd;
    /**
     * When true, login uses uid and pwd as they stand and skips reading and checking the form. It
     * is reset to false after a failed login so the next attempt validates the fields again.
     */
    private boolean autologin = false;
    /**
     * Kept as a field because onActivityResult must pass the SSO result to the same handler that
     * started the authorisation.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        edt_uid = (EditText) findViewById(R.id.edt_uid);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard Done action or an Enter key event gets past this check;
                // anything else returns false so default handling still runs. Returning true
                // consumes the event, and the handler only logs, so no login starts from the
                // keyboard.
                if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                Log.v("login", "you click done!");
                return true;
            }
        });

        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");
        // Both extras must be non-empty; for example, uid set and pwd missing leaves autologin
        // false and the user fills in the form.
        autologin = !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(pwd);
        if (autologin) {
            // Called from onCreate with a null view; login never reads its view argument, so this
            // acts like tapping the login button.
            login(null);
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Slides the login screen in from the bottom instead of using the default transition.
        activity.overridePendingTransition(R.anim.push_enter_bottom_in, R.anim.push_exit_stop);;
    }

    public void login(View view) {
        // Validation runs only for a manual login, in this order: empty name, name format, empty
        // password, then length under 6. The first failure shows a toast, focuses the field and
        // returns without a request.
        if (!autologin) {
            uid = edt_uid.getText().toString().trim();
            if (uid.length() < 1) {
                ToastUtil.showShort("请输入登录名");
                ViewUtil.setFocus(edt_uid);
                return;
            }
            // The name is accepted if it matches any one of the StringUtil email, mobile or
            // nickname rules.
            if (!StringUtil.isEmail(uid) && !StringUtil.isMobile(uid) && !StringUtil.isNickname(uid)) {
                ToastUtil.showShort("昵称只能含字母、数字或中文，且不能全为数字");
                ViewUtil.setFocus(edt_uid);
                return;
            }

            pwd = edt_pwd.getText().toString().trim();
            if (pwd.length() < 1) {
                ToastUtil.showShort("请输入密码");
                ViewUtil.setFocus(edt_pwd);
                return;
            }
            // Length is measured after trim, so "12345 " counts as 5 characters and is rejected.
            if (pwd.length() < 6) {
                ToastUtil.showShort("密码不少能于6位");
                ViewUtil.setFocus(edt_pwd);
                return;
            }
        }

        // The subscription is registered with the activity base class, and the result is observed
        // on the main thread so toasts and navigation run on the UI thread.
        addSubscription(CyhAPIProvider.Instance().user_login(uid, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TSRModel<UserModel>>() {
                    @Override
                    public void call(TSRModel<UserModel> tsrModel) {
                        if (tsrModel.isOk()) {
                            MainActivity.startActivity(LoginActivity.this, null);
                            // finish removes the login screen, so going back from the main screen
                            // does not return here.
                            finish();
                        }
                        else {
                            autologin = false;
                            // The empty-string prefix turns a null message into the text "null"
                            // instead of failing.
                            ToastUtil.showShort("" + tsrModel.message);
                        }
                    }
                }));
    }

    public void toFindPwd(View view) {
        FindPwdAActivity.startActivity(this);
    }

    /** 微信登录 */
    public void weixinlogin(View view) {
        // If the WeChat app is not installed, the method stops with a toast and sends no request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        if(!api.isWXAppInstalled()) {
            ToastUtil.showShort("请先下载安装微信");
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_cyh_android_sf";
        ToastUtil.showShort("正在登录微信....");
        // Only sends the authorisation request to the WeChat app; this activity handles no reply
        // to it.
        api.sendReq(req);
    }

    /** 新浪微博登录 */
    public void sinaweibologin(View view) {
        try {
            WeiboAuth weiboAuth = new WeiboAuth(this, "YOUR_SINAWEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ToastUtil.showShort("正在登录新浪微博....");
            mSsoHandler = new SsoHandler(this, weiboAuth);
            // Authorisation results arrive in AuthListener. Any exception while building the auth
            // objects is caught and reported with a toast.
            mSsoHandler.authorize(new AuthListener());
        }
        catch (Exception e) {
            Log.e("登录新浪微博失败", "登录新浪微博失败");
            ToastUtil.showShort("登录新浪微博失败");
        }
    }

    /**
     * Receives the Weibo SSO result. Only onComplete acts; cancel and error callbacks do nothing.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The token's user id and access token are sent to the server to look up a linked
            // account.
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            addSubscription(CyhAPIProvider.Instance()
                    .user_loginsinaweibo(token.getUid(), token.getToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<ExternaLoginCodeModel>>() {
                        @Override
                        public void call(SRModel<ExternaLoginCodeModel> srModel) {
                            // Any non-zero code is treated as an error and its message is shown.
                            if (srModel.code != 0) {
                                ToastUtil.showShort(srModel.message);
                            }
                            else {
                                // A positive userid means the Weibo account is already linked. Its
                                // mobile and a fixed password are used with autologin set, so
                                // login skips the form and calls user_login directly.
                                if (srModel.data.userid > 0) {
                                    uid = srModel.data.mobile;
                                    pwd = "YOUR_EXTERNAL_LOGIN_PASSWORD";
                                    autologin = true;
                                    login(null);
                                }
                                else {
                                    // Otherwise the Weibo identity and provider name "sinaweibo"
                                    // go to the external registration screen, and this screen is
                                    // finished.
                                    Intent intent = new Intent(LoginActivity.this, ExternalRegAActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("externalidentifier",srModel.data.externalidentifier);
                                    intent.putExtra("userid", srModel.data.userid);
                                    intent.putExtra("providersystemname", "sinaweibo");
                                    intent.putExtra("nickname", srModel.data.nickname);
                                    startActivity(intent);

                                    finish();
                                }
                            }
                        }
                    }));
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登录的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Forwards every activity result, whatever its request code, once a Weibo login has
            // created mSsoHandler.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
