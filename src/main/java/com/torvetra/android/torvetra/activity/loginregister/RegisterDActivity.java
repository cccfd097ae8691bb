/*
 * Shows the final registration screen from cached data. onCreate loads the object stored under
 * "UserModel" and, if there is one, fills in the avatar, the nickname and a sign-in hint built
 * from the cached RegMobile value; registerD closes this screen and opens the main screen.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.MainActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;

public class RegisterDActivity extends BaseActivity {

    private UserButton ub_reg_avatar;
    private TextView tv_nick;
    private TextView tv_msg3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_d);

        // 获取控件
        ub_reg_avatar = (UserButton) findViewById(R.id.ub_reg_avatar);
        tv_nick = (TextView)findViewById(R.id.tv_nick);
        tv_msg3 = (TextView) findViewById(R.id.tv_msg3);

        loadUserInfo();
    }

    private void loadUserInfo() {
        CacheUtil cache = CacheUtil.get();

        UserModel um = (UserModel) cache.getAsObject("UserModel");
        // With no cached user, the three views keep their layout defaults.
        if (um != null) {
            ub_reg_avatar.setUserp(um);
            tv_nick.setText(um.getNickName());

            String mobile = cache.getAsString("RegMobile");
            // %1$s is replaced by the mobile string read just above.
            tv_msg3.setText(String.format("您下次可以通过手机号%1$s登录", mobile));
        }
    }

    // 注册第四步, 完成注册
    public void registerD(View v) {
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return to it.
        finish();
        ActivityUtil.start(MainActivity.class);
    }
}
