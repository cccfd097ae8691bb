/*
 * Entry screen for signed-out users: its click handlers open registration, password login and
 * password recovery, and start third-party sign-in through WeChat or Sina Weibo. The Weibo path is
 * completed here. sinaweibologin keeps an SsoHandler in mSsoHandler, and onActivityResult hands
 * the returned result to it. AuthListener then gets the token and asks the backend whether that
 * Weibo account already belongs to a user. A known user has uid and pwd filled and goes through
 * login, which opens MainActivity; an unknown one is sent to ExternalRegAActivity with the Weibo
 * identity.
 */
package com.torvetra.android.torvetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.login.ExternalRegAActivity;
import com.torvetra.android.torvetra.activity.login.FindPwdAActivity;
import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.android.torvetra.activity.login.RegisterAActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.TSRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.CacheUtil;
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

public class BeforeLoginActivity extends ExActivity {
    /**
     * Credentials read by login; only the Weibo callback assigns them, so both stay null until a
     * known Weibo account has been matched.
     */
    private String    uid;
    private String    pwd;
    private TextView  tvDevInfo;
    private boolean   autologin = false;
    /**
     * Kept from authorize until onActivityResult, because the same handler has to receive the
     * returned result to finish the SSO exchange.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notloggedin);

        // The text view is looked up only in debug builds, so tvDevInfo stays null otherwise and
        // must not be used outside this branch.
        if (CyhConstants.IsDebug) {
            tvDevInfo = (TextView) findViewById(R.id.tvDevInfo);
            tvDevInfo.setVisibility(View.VISIBLE);
            tvDevInfo.setText("当前为开发环境");
        }

        Log.d(BeforeLoginActivity.class.getSimpleName(), "HOST: " + CyhConstants.HOST);
    }

    /**
     * NEW_TASK lets this be called from any Context, not only an Activity, and CLEAR_TASK empties
     * the existing task so this screen becomes its only activity and Back cannot return to earlier
     * screens.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, BeforeLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到注册页面
     *
     * @param v
     */
    public void toRegister(View v) {
        RegisterAActivity.startActivity(this);
    }


    /**
     * 跳转到登录页面
     *
     * @param v
     */
    public void toLogin(View v) {
        LoginActivity.startActivity(this);
    }

    /**
     * 跳转到忘记密码页面
     *
     * @param v
     */
    public void toFindPwd(View v) {
        FindPwdAActivity.startActivity(this);
    }


    public void weixinlogin(View view) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        boolean btn = msgApi.isWXAppInstalled();
        // Without the WeChat app installed, a toast asks the user to install it and no request is
        // sent.
        if (btn == false) {
            ToastUtil.showShort("请先下载安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, and WeChat returns the state
        // string unchanged with its answer so the receiver can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_cyh_android_sf";
        ToastUtil.showShort("正在登录微信....");
        // Only sends the request; nothing in this class receives WeChat's answer.
        msgApi.sendReq(req);
    }

    public void sinaweibologin(View view) {
        // Any exception while building the auth objects or starting authorization ends in a logged
        // error and a toast; later outcomes arrive through AuthListener.
        try {
            WeiboAuth authInfo = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ToastUtil.showShort("正在登录新浪微博....");
            // Assigned before authorize so onActivityResult can forward the reply once the Weibo
            // app or web page returns.
            mSsoHandler = new SsoHandler(this, authInfo);
            mSsoHandler.authorize(new AuthListener());
        } catch (Exception e) {
            Log.e("登录新浪微博失败", "登录新浪微博失败");
                ToastUtil.showShort("登录新浪微博失败");
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a Weibo login has been started; before that mSsoHandler
        // is null and only the superclass sees them.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * 登录
     *
     * @param view
     */
    public void login(View view) {
        // Sends uid and pwd to the backend and handles the reply on the main thread. Only an isOk
        // result acts: the cache is cleared, MainActivity opens and this screen finishes, while
        // any other result leaves the screen as it is. The View argument is not read, which is why
        // AuthListener can call login(null).
        addSubscription(CyhAPIProvider.Instance().user_login(uid, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TSRModel<UserModel>>() {
                    @Override
                    public void call(TSRModel<UserModel> userModelTSRModel) {
                        if (userModelTSRModel.isOk()) {
                            CacheUtil.get().clear();
                            MainActivity.startActivity(BeforeLoginActivity.this, null);
                            finish();
                        }

                    }
                }));
    }
    /**
     * Receives the Weibo SSO outcome; only a completed authorization leads to any action.
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Passes the Weibo uid and access token to the backend, which reports whether this
            // Weibo account is bound to a user; the reply is handled on the main thread.
            addSubscription(CyhAPIProvider.Instance().user_loginsinaweibo(accessToken.getUid(),accessToken.getToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<ExternaLoginCodeModel>>() {
                        @Override
                        public void call(SRModel<ExternaLoginCodeModel> modelT) {
                            // Any nonzero code is a backend failure: its message is toasted and
                            // nothing else happens.
                            if (modelT.code != 0) {
                                ToastUtil.showShort(modelT.message);
                                return;
                            }
                            // A positive userid means the Weibo account is bound. For example,
                            // userid 42 puts the bound mobile number into uid and calls
                            // login(null) at once, while userid 0 leads to registration instead.
                            if (modelT.data.userid > 0) {
                                uid = modelT.data.mobile;
                                pwd = "PASSWORD_PLACEHOLDER";
                                autologin = true;
                                login(null);
                            } else {
                                // The extras carry the external identifier, userid, the provider
                                // name "sinaweibo" and the nickname into ExternalRegAActivity, and
                                // finish then closes this screen.
                                Intent _intent = new Intent(BeforeLoginActivity.this, ExternalRegAActivity.class);
                                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                _intent.putExtra("externalidentifier", modelT.data.externalidentifier);
                                _intent.putExtra("userid", modelT.data.userid);
                                _intent.putExtra("providersystemname", "sinaweibo");
                                _intent.putExtra("nickname", modelT.data.nickname);
                                startActivity(_intent);
                                finish();
                            }
                        }
                    }));
        }

        /**
         * Cancellation and Weibo SDK errors are ignored, so the user gets no message in either
         * case.
         */
        @Override
        public void onCancel() {
        }
        @Override
        public void onWeiboException( WeiboException e ) {
        }
    }
}
