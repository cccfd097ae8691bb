/*
 * First registration step: checks the entered mobile number, stores it in the shared cache under
 * "RegMobile", and asks the server to send a verification code. On success it opens
 * RegisterBActivity. The later steps read the number back from that cache rather than from intent
 * extras.
 */
package com.torvetra.android.torvetra.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.ViewUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.StringUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterAActivity extends ExActivity {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void registerA(View view) {
        mobile = edt_mobile.getText().toString().trim();
        // Empty input is checked first, then the StringUtil mobile format; either failure shows a
        // toast, focuses the field and sends nothing.
        if (mobile.length() < 1) {
            ToastUtil.showShort("请输入您的手机号");
            ViewUtil.setFocus(edt_mobile);
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastUtil.showShort("手机号是11位数字");
            ViewUtil.setFocus(edt_mobile);
            return;
        }

        // Stored before the request, so the cache holds the number even when sending fails.
        // RegisterBActivity and RegisterCActivity both read this key.
        CacheUtil.get().put("RegMobile", mobile);

        addSubscription(CyhAPIProvider.Instance()
                .sms_sendregvalidcode(mobile, "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        // Only a negative code counts as failure; zero or positive moves on to the
                        // code entry step.
                        if (srModel.code < 0) {
                            ToastUtil.showShort(srModel.message);
                        }
                        else {
                            RegisterBActivity.startActivity(RegisterAActivity.this);
                        }
                    }
                }));
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterAActivity.class);
        activity.startActivity(intent);
    }
}
