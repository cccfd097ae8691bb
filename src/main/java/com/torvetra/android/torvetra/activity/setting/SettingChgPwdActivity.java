/*
 * Changes the signed-in user's password. save checks the current, new and confirmation fields in a
 * fixed order and sends the current and new values to SFAPIUser.changepsw. After a non-negative
 * reply it stores the new password, encrypted with AESUtil, under the cache key login_pwd and then
 * opens the settings list.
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
import com.pritavan.util.AESUtil;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

public class SettingChgPwdActivity extends BaseActivity {
    private EditText edt_old_pwd = null;
    private EditText edt_new_pwd = null;
    private EditText edt_cfm_pwd = null;

    /**
     * These are filled inside save. new_pwd and cfm_pwd are read only once the earlier checks
     * pass, so after a failed check they can still hold values from a previous attempt.
     */
    private String old_pwd = null;
    private String new_pwd = null;
    private String cfm_pwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_chg_pwd);

        // 获取控件
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        edt_cfm_pwd = (EditText) findViewById(R.id.edt_cfm_pwd);
    }

    public void save(View v) {
        old_pwd = edt_old_pwd.getText().toString().trim();
        // Each branch stops at the first problem, shows a toast and focuses the field at fault.
        // The server is called only when all three values are at least 6 characters after trimming
        // and the new and confirmation values match. Example: old "abc123", new "abcdef" and
        // confirm "abcdeg" pass every length check and stop at the mismatch.
        if (old_pwd.length() < 1) {
            ToastUtil.show("请输入现有密码");
            ViewUtil.setFocus(edt_old_pwd);

        } else if (old_pwd.length() < 6) {
            ToastUtil.show("现有密码不能少于6位");
            ViewUtil.setFocus(edt_old_pwd);

        } else if ((new_pwd = edt_new_pwd.getText().toString().trim()).length() < 1) {
            ToastUtil.show("请输入新密码");
            ViewUtil.setFocus(edt_new_pwd);

        } else if (new_pwd.length() < 6) {
            ToastUtil.show("新密码不能少于6位");
            ViewUtil.setFocus(edt_new_pwd);

        } else if ((cfm_pwd = edt_cfm_pwd.getText().toString().trim()).length() < 1) {
            ToastUtil.show("请输入确认密码");
            ViewUtil.setFocus(edt_cfm_pwd);

        } else if (cfm_pwd.length() < 6) {
            ToastUtil.show("确认密码不能少于6位");
            ViewUtil.setFocus(edt_cfm_pwd);

        } else if (!new_pwd.equals(cfm_pwd)) {
            ToastUtil.show("新密码跟确认密码不一致");
            ViewUtil.setFocus(edt_cfm_pwd);

        } else {
            // Only the old and new passwords are sent; the confirmation is checked only here on
            // the device.
            SFAPIUser.changepsw(old_pwd, new_pwd, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    if (stringSRModel.code < 0) {
                        DialogUtil.show(stringSRModel.message);
                    } else {
                        ToastUtil.show("修改成功");

                        // 记住密码
                        try {
                            // If encryption or the put throws, the error is printed and the user
                            // is still taken to the settings list.
                            CacheUtil cache = CacheUtil.get();
                            cache.put("login_pwd", AESUtil.encrypt("YOUR_AES_KEY", new_pwd));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ActivityUtil.start(SettingListActivity.class);
                    }
                }
            });
        }
    }
}
