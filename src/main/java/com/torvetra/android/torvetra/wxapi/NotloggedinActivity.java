/*
 * Entry screen for users who are not signed in. Click handlers open register, login or
 * password-recovery screens, or start third-party sign-in. WeChat sign-in only sends an auth
 * request to the WeChat app. Weibo sign-in runs SSO, and onActivityResult forwards the result to
 * the stored handler, which calls AuthListener. AuthListener sends the Weibo uid and token to the
 * backend. A known account is then logged in through login with a mobile number and a fixed
 * password; an unknown one goes to external registration. A successful login resets the cache,
 * sets the current user, saves credentials and opens the main screen. Back sends the user to the
 * home screen.
 */
package com.torvetra.android.torvetra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.loginregister.ExternalRegAActivity;
import com.torvetra.android.torvetra.activity.loginregister.FindPwdAActivity;
import com.torvetra.android.torvetra.activity.loginregister.LoginActivity;
import com.torvetra.android.torvetra.activity.loginregister.RegisterAActivity;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.model.ExternaLoginCodeModel;
import com.torvetra.android.torvetra.model.OrderAddressModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class NotloggedinActivity extends Activity {

    /**
     * login reads these; in the shown code they are assigned only in the Weibo success path, so
     * they are otherwise null.
     */
    private String uid;
    private String pwd;

    /**
     * Stays null until sinaweibologin runs; kept in a field so onActivityResult can reach it.
     */
    private SsoHandler mSsoHandler;
    private boolean autologin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notloggedin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Without this forwarding the SSO result would never reach AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is unused.
     */
    public void toRegister(View v){
        ActivityUtil.start(RegisterAActivity.class);
    }

    public void toLogin(View v){
        ActivityUtil.start(LoginActivity.class);
    }

    public void toFindPwd(View v){
        ActivityUtil.start(FindPwdAActivity.class);
    }

    public void weixinlogin(View v){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // If WeChat is missing, the user only gets a toast and no request is sent.
        if(!api.isWXAppInstalled()){
            ToastUtil.show(this, "请先下载安装微信");
        }else{
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user info, and OAuth returns the fixed state string with the
            // response so the two can be matched.
            req.scope = "snsapi_userinfo";
            req.state = "wx_cyh_android_sf";
            ToastUtil.show(this, "正在登录微信....");
            // Hands the request to the WeChat app; nothing in this activity waits for the reply.
            api.sendReq(req);
        }
    }

    public void sinaweibologin(View v){
        // Only setup failures are caught here; failures after authorize go to the listener, whose
        // error and cancel methods do nothing.
        try {

            WeiboAuth mAuthInfo = new WeiboAuth(this, "YOUR_SINA_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ToastUtil.show(this, "正在登录新浪微博....");
            // 实例化该类
            mSsoHandler = new SsoHandler(NotloggedinActivity.this, mAuthInfo);
            // 使用SSO授权
            mSsoHandler.authorize(new AuthListener());

        } catch (Exception e) {

            Log.e("登录新浪微博失败", "登录新浪微博失败");
            ToastUtil.show(this, "登录新浪微博失败");
        }
    }

    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // Exchanges the Weibo uid and token with the backend; only the success callback is
            // handled.
            SFAPIUser.loginsinaweibo(mAccessToken.getUid(), mAccessToken.getToken(),
                    new SFCallBack<SRModel<ExternaLoginCodeModel>>() {

                        @Override
                        public void onSuccess(SRModel<ExternaLoginCodeModel> srModel) {

                            // Any non-zero code counts as a failure here, while login treats only
                            // negative codes as failures.
                            if (srModel.code != 0) {
                                ToastUtil.show(srModel.message);
                            } else {

                                // A positive userid means the Weibo account is already linked.
                                // Example: userid 0 opens ExternalRegAActivity with userid 0, the
                                // identifier and the nickname.
                                if (srModel.data.userid > 0) {

                                    uid = srModel.data.mobile;
                                    pwd = "YOUR_EXTERNAL_LOGIN_PASSWORD";
                                    autologin = true;

                                    // Passing null is fine because login ignores its View.
                                    login(null);

                                } else {

                                    Intent newIntent = new Intent(NotloggedinActivity.this, ExternalRegAActivity.class);

                                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    newIntent.putExtra("externalidentifier", srModel.data.externalidentifier);
                                    newIntent.putExtra("userid", srModel.data.userid);
                                    newIntent.putExtra("providersystemname", "sinaweibo");
                                    newIntent.putExtra("nickname", srModel.data.nickname);

                                    startActivity(newIntent);
                                    // Finishing removes this screen, so Back from registration
                                    // does not return here.
                                    finish();
                                }


                            }

                        }

                    });
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

        @Override
        public void onCancel() {
        }
    }

    public void login(View v){

        String username = uid;
        String password = pwd;

        SFAPIUser.login(username, password, new SFCallBack<SRModel<UserModel>>() {
            @Override
            public void onSuccess(SRModel<UserModel> userModelSRModel) {
                if (userModelSRModel.code < 0) {
                    DialogUtil.show(userModelSRModel.message);
                } else {
                    // The cache is cleared before the new credentials are written; reversing the
                    // order would wipe them.
                    CacheUtil.get().clear();
                    UserModel.setCurrentUser(userModelSRModel.data);
                    SFHttp.processAuthCookie();

                    // Stores whatever uid and pwd held when login was called, which may be null.
                    CacheUtil.get().put("bg_login_username", uid);
                    CacheUtil.get().put("bg_login_password", pwd);

                    /**
                     * 登录成功后，重新加载地址列表。
                     */
                    OrderAddressModel.reloadAddressList();

                    /*
                    * 登陆后关闭登录界面
                     */
                    finish();

                    // finish only schedules closing, so the main activity still starts.
                    ActivityUtil.start(MainActivity.class);
                }
            }
        });
    }



    /**
     * Also overrides Activity.onKeyDown. Other keys return false without calling the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;

        // A zero repeat count reacts only to the first event, so holding Back launches home once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Moves the user to the home screen while this activity stays in the background
            // instead of closing.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            intercept = true;
        }

        return intercept;
    }

}
