/*
 * Runs the second registration step: the user enters the six-digit code sent in the first step,
 * and the server checks it. A countdown on the resend button starts in onCreate, since a code was
 * just sent. It runs through a Handler that reposts one Runnable each second, and canResend and
 * remainSecond together decide when a new code may be requested. onDestroy removes the pending
 * Runnable so it cannot touch the button once the screen is gone.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
 * 用户注册的第二步。填写验证码
 */
public class RegisterBActivity extends BaseActivity {
    private EditText edt_checkcode;
    private Button btn_getcheckcode;
    private String checkcode;

    private Handler handler = new Handler();
    private int remainSecond = 60;
    private boolean canResend = false;

    private String mobile;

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
        StatService.onResume(RegisterBActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(RegisterBActivity.this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Disables the button and schedules the first tick one second later; it does not remove a tick
     * that is already pending.
     */
    private void startTimer() {
        remainSecond = 60;
        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Each tick decrements the count and reposts until it reaches zero, then one more tick enables
     * the button. Starting from 60, the label shows 59s down to 0s, and resending is allowed after
     * about 61 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (remainSecond > 0) {
                remainSecond--;
                btn_getcheckcode.setText(remainSecond + "s后重发");
                handler.postDelayed(this, 1000);
            } else {
                btn_getcheckcode.setText("重新发送");
                btn_getcheckcode.setEnabled(true);
                canResend = true;
            }
        }
    };

    public void registerBCheck(View v) {
        checkcode = edt_checkcode.getText().toString().trim();
        if (checkcode.length() < 1) {
            ToastUtil.show("请输入您收到的验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }

        if (!StringUtil.isNum(checkcode, 6)) {
            ToastUtil.show("验证码是6位数字");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }

        // Only the code is sent; the mobile number read from the cache is not part of this
        // request.
        SFAPISMS.checkvalidcode(checkcode, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {

                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);

                    // A rejected code sets canResend and clears the field, but the resend guard
                    // still waits until remainSecond reaches zero.
                    canResend = true;
                    edt_checkcode.setText("");
                } else {
                    ActivityUtil.start(RegisterCActivity.class);
                    StatService.onEvent(ApplicationContext.getActivity(),"注册2","pass",1);
                }

            }
        });
    }

    public void registerBGetCheckcode(View v) {
        // Both conditions are needed because canResend is never reset to false. After a resend,
        // only remainSecond, put back to 60 by startTimer, blocks another request.
        if (!canResend || remainSecond > 0) {
            ToastUtil.show("验证码已发送");
            return;
        }

        SFAPISMS.sendordervalidcode(mobile, 0, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                } else {
                    StatService.onEvent(ApplicationContext.getActivity(),"验证码","pass",1);
                    startTimer();
                }
            }
        });
    }
}
