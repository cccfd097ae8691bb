/*
 * First step of password recovery. It validates the entered mobile number and stores it in
 * CacheUtil under FindPwdMobile for the second step. It then requests an SMS code of type 2 and
 * opens FindPwdBActivity once the server accepts.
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

public class FindPwdAActivity extends ExActivity {

    private EditText edt_mobile;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_a);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
    }

    public void findPwdA(View view) {
        mobile = edt_mobile.getText().toString().trim();
        if (mobile.length() < 1) {
            ToastUtil.showShort("请输入您的手机号");
            ViewUtil.setFocus(edt_mobile);
            return;
        }
        // The emptiness check runs first, so a blank field gets its own message before the format
        // check.
        if (!StringUtil.isMobile(mobile)) {
            ToastUtil.showShort("手机号是11位数字");
            ViewUtil.setFocus(edt_mobile);
            return;
        }
        // Stored before the request is sent, so the cached number changes even if sending fails;
        // FindPwdBActivity reads it back in onCreate.
        CacheUtil.get().put("FindPwdMobile", mobile);
        addSubscription(CyhAPIProvider.Instance().sms_sendregvalidcode(mobile, "2")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> model) {
                        // A negative code means the send failed; the server message is shown and
                        // the user stays here to retry.
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                        } else {
                            // 跳转到找回密码第二步
                            FindPwdBActivity.startActivity(FindPwdAActivity.this);
                        }
                    }
                }));
    }

    /**
     * Needs no extras, because the number reaches the next step through the cache.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FindPwdAActivity.class);
        activity.startActivity(intent);
    }
}
