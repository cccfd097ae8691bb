/*
 * Runs the first step of a password reset. It checks that the entered mobile is non-empty and
 * valid, stores it in CacheUtil under "FindPwdMobile", and asks the SMS service to send a code of
 * type 0. When the server accepts, it opens FindPwdBActivity, which reads the cached number back.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPISMS;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

public class FindPwdAActivity extends BaseActivity {
    private EditText edt_mobile;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_a);

        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
    }

    public void findPwdA(View view){
        mobile = edt_mobile.getText().toString().trim();
        if (mobile.length() < 1) {
            ToastUtil.show("请输入您的手机号");
            ViewUtil.setFocus(edt_mobile);
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastUtil.show("手机号是11位数字");
            ViewUtil.setFocus(edt_mobile);
            return;
        }

        // The number is cached before the request, so it is stored even when the send fails.
        // FindPwdBActivity reads it under this same key when it is created.
        CacheUtil cache = CacheUtil.get();
        cache.put("FindPwdMobile", mobile);

        // Type 0 is the same value FindPwdBActivity uses when it resends the code.
        SFAPISMS.sendordervalidcode(mobile, 0, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                // A negative code is a refusal and its message is shown; otherwise the second step
                // opens and this screen stays on the back stack.
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    ActivityUtil.start(FindPwdBActivity.class);
                }
            }
        });
    }
}
