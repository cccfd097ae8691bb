/*
 * Runs the first registration step: it checks a typed mobile number, stores it in the shared cache
 * under RegMobile, and asks the server to send a registration code to it. On success it opens the
 * second step, which reads the number back from that cache entry. Page views are reported to the
 * statistics service in onResume and onPause.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPISMS;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

/**
 * 用户注册的第一步。填写手机号
 */
public class RegisterAActivity extends BaseActivity {
    private EditText edt_mobile;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_a);

        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(RegisterAActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(RegisterAActivity.this);
    }

    public void registerA(View v) {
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

        // The number is stored before the request is sent, so the next step can read it without an
        // intent extra; a failed request leaves the value in place.
        CacheUtil cache = CacheUtil.get();
        cache.put("RegMobile", mobile);

        SFAPISMS.sendregvalidcode(mobile, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                // A negative code shows the server message and keeps the user here; otherwise the
                // next step opens and a pass event is counted.
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    ActivityUtil.start(RegisterBActivity.class);
                    StatService.onEvent(ApplicationContext.getActivity(),"注册1","pass",1);
                }

            }
        });

    }
}
