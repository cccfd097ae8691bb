/*
 * Settings hub: onCreate shows the app version name and code and hides the change-password row
 * when ExternalAuthenticationID is above zero. The other methods are click handlers that open the
 * setting screens, check for updates, clear the local cache, dial the support number or log out.
 * Logout is the one flow that touches several shared stores: the server session, the cache and
 * cookie store, the IM SDK session, the common preferences and the shared tab index.
 */
package com.torvetra.android.torvetra.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.cart.AddressListActivity;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.activity.BeforeLoginActivity;
import com.easemob.chat.EMChatManager;
import com.pritavan.network.SFHttp;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.AppUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;

public class SettingListActivity extends BaseActivity {

    private TextView tv_version = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);

        tv_version = (TextView) findViewById(R.id.tv_version);
        // Shown as the version name, a comma, then "build" followed by the version code.
        tv_version.setText(AppUtil.getLocalVersionName(this)+", "+"build "+AppUtil.getLocalVersionCode(this));

        // UserModel 中 ExternalAuthenticationID --> 第三方认证id, 大于0时隐藏修改密码
        if (UserModel.currentUser().getExternalAuthenticationID() > 0) {
            findViewById(R.id.con_SettingChgPwd).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }

    public void toSettingPersonal(View v){
        ActivityUtil.start(SettingPersonalActivity.class);
    }
    public void toSettingChgPwd(View v) {
        ActivityUtil.start(SettingChgPwdActivity.class);
    }
    public void toSettingAddress(View v) {
        ActivityUtil.start(AddressListActivity.class);
    }
    public void toSettingApplyRemoveBanned(View v) {
        ActivityUtil.start(SettingApplyRemoveBannedActivity.class);
    }
    public void toSettingFeedback(View v) {
        ActivityUtil.start(SettingFeedbackActivity.class);
    }
    public void toSettingCheckUpdate(View v) {
        Singleton.checkUpdate(this);
        Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
    public void toSettingGradedForMe(View v) {

    }
    public void toSettingClearLocalCache(View v) {
        // The sign-in cookies are read before the cache is cleared and saved again after it.
        SFHttp.getCookieStore();
        CacheUtil.get().clear();
        SFHttp.processAuthCookie();
        DialogUtil.show("", "本地数据已清除");
    }
    public void toSettingCallKeFu(View v) {
        String PhoneNumber = "400-0000-000";
        // ACTION_CALL places the call directly instead of opening the dialer, and Android requires
        // the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+PhoneNumber));
        startActivity(intent);
    }
    public void toSettingIntroduction(View v) {
        // 关于页面
        ActivityUtil.start(SettingAboutActivity.class);
    }

    public void logout(View v) {
       CacheUtil.get();

        //退出当前的登录用户
        SFAPIUser.logout(new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                //清空缓存和全局cookie
                CacheUtil.get().clear();
                SFHttp.getCookieStore().clear();
            }

            @Override
            public void onFailure(String errorMsg) {
                CacheUtil.get().clear();
                SFHttp.getCookieStore().clear();
            }
        });

        //SDK IM 退出方法
        EMChatManager.getInstance().logout();
        // the signed-in state lives in the common prefs (UserModel.isLogIn)
        CyhApplication.getCommonPrefs().userLoginOut();

        //设置tabIndex为第一个tab
        Singleton.getInstance().setObj("tabIndex", 0);

        // 回到未登录界面
        finish();
        // Because this screen has already finished, Back from the signed-out screen does not
        // return to settings.
        ActivityUtil.start(BeforeLoginActivity.class);
    }
}
