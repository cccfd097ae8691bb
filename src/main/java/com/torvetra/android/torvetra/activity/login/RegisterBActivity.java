/*
 * Second registration step: the user enters the SMS code sent to the number stored under
 * "RegMobile", and a code the server accepts opens RegisterCActivity. A Handler runnable counts 60
 * seconds down, once per second, on the resend button, which stays disabled until the count
 * reaches zero. A resend needs both canResend and a finished countdown, and a successful resend
 * restarts the timer.
 */
package com.torvetra.android.torvetra.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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

public class RegisterBActivity extends ExActivity {
    private EditText edt_checkcode;
    /**
     * Read from the cache in onCreate; null if the first step never stored it.
     */
    private String mobile;
    private String checkcode;

    private Button btn_getcheckcode;
    private Handler handler = new Handler();
    /**
     * Seconds left before a resend is allowed; each runnable tick lowers it by one and updates the
     * button text.
     */
    private int remainSecond = 60;//还剩多少秒
    /**
     * Becomes true when the countdown ends, after a failed check or a failed resend. A resend also
     * needs the countdown at 0.
     */
    private boolean canResend = false;//可再发送验证码
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While time remains, each tick reschedules itself one second later; at zero it stops
            // posting and enables the button. Starting from 60, the 60th tick shows 0s, and the
            // 61st, about 61 seconds after startTimer, enables resend.
            if (remainSecond > 0) {
                remainSecond--;
                btn_getcheckcode.setText(remainSecond + "s后重发");
                handler.postDelayed(this, 1000);
            }
            else {
                btn_getcheckcode.setText("重新发送");
                btn_getcheckcode.setEnabled(true);
                canResend = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_b);

        edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);

        startTimer();

        mobile = CacheUtil.get().getAsString("RegMobile");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable does not touch the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void startTimer() {
        // Resets the count and disables the button; the first tick runs one second after this
        // call.
        remainSecond = 60;
        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    public void registerBCheck(View view) {
        checkcode = edt_checkcode.getText().toString().trim();
        if (checkcode.length() < 1) {
            ToastUtil.showShort("请输入您收到的验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        // The code is checked with StringUtil.isNum against a length of 6 before any request is
        // made.
        if (!StringUtil.isNum(checkcode, 6)) {
            ToastUtil.showShort("验证码是6位数字");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        addSubscription(CyhAPIProvider.Instance()
                .sms_checkvalidcode(checkcode, mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> srModel) {
                        // A rejected code clears the field and sets canResend, but the button
                        // stays disabled until the countdown ends.
                        if (srModel.code < 0) {
                            ToastUtil.showShort(srModel.message);
                            canResend = true;
                            edt_checkcode.setText("");
                        }
                        else {
                            RegisterCActivity.startActivity(RegisterBActivity.this);
                        }
                    }
                }));
    }

    public void registerBGetCheckcode(View view) {
        // Tapping before both conditions hold only shows a toast; no request is sent.
        if (canResend && remainSecond <= 0) {
            addSubscription(CyhAPIProvider.Instance()
                    .sms_sendregvalidcode(mobile, "1")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SRModel<String>>() {
                        @Override
                        public void call(SRModel<String> srModel) {
                            if (srModel.code < 0) {
                                ToastUtil.showShort(srModel.message);
                                canResend = true;
                                edt_checkcode.setText("");
                            }
                            else {
                                // A successful resend restarts the 60-second countdown. canResend
                                // stays true, but the countdown check blocks another resend until
                                // it ends.
                                startTimer();
                            }
                        }
                    }));
        }
        else {
            ToastUtil.showShort("验证码已发送");
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterBActivity.class);
        activity.startActivity(intent);
    }
}
