/*
 * Second step of password recovery: the user enters the SMS code sent by FindPwdAActivity and a
 * new password, and user_resetpsw submits them. Because a code was just sent, onCreate starts a
 * 60-second countdown at once. The resend button stays disabled until the Handler-driven runnable
 * reaches zero and sets canResend. Resends use the mobile number cached under FindPwdMobile by the
 * first step.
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

public class FindPwdBActivity extends ExActivity {

    private EditText edt_checkcode;
    private EditText edt_new_pwd;
    private String checkcode;
    private String new_pwd;
    private String mobile;
    private Button btn_getcheckcode;

    private Handler handler = new Handler();
    // 重发计时的秒数
    private int remainSecond = 60;
    // 是否可以重发
    private boolean canResend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_b);
        edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);
        startTimer();
        // Cached by FindPwdAActivity and used only when resending the code.
        mobile = CacheUtil.get().getAsString("FindPwdMobile");
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the runnable does not update the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * canResend is left unchanged here, so after a successful resend only remainSecond above 0
     * blocks another request.
     */
    private void startTimer() {
        remainSecond = 60;
        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    public void findPwdBGetCheckcode(View view) {
        if (!canResend || remainSecond > 0) {
            ToastUtil.showShort("验证码已发送");
            return;
        }
        addSubscription(CyhAPIProvider.Instance().sms_sendregvalidcode(mobile, "2")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> model) {
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                        } else {
                            startTimer();
                        }
                    }
                }));
    }

    public void findPwdBUpdatePwd(View view) {
        // Rejects a code that is not exactly six digits. It also rejects a trimmed password
        // shorter than 6 or longer than 40 characters, so 40 characters pass and 41 fail. Only the
        // code and the new password are sent; the mobile number is not part of the reset request.
        checkcode = edt_checkcode.getText().toString().trim();
        if (checkcode.length() < 1) {
            ToastUtil.showShort("请输入您收到的验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        if (!StringUtil.isNum(checkcode, 6)) {
            ToastUtil.showShort("验证码是6位数字");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        new_pwd = edt_new_pwd.getText().toString().trim();
        if (new_pwd.length() < 6) {
            ToastUtil.showShort("密码长度至少6位");
            ViewUtil.setFocus(edt_new_pwd);
            return;
        }
        if (new_pwd.length() > 40) {
            ToastUtil.showShort("密码太长");
            ViewUtil.setFocus(edt_new_pwd);
            return;
        }
        addSubscription(CyhAPIProvider.Instance().user_resetpsw(checkcode, new_pwd)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> model) {
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                            // On failure the code field is cleared and canResend is set, but
                            // resending still waits for remainSecond to reach 0.
                            canResend = true;
                            // 把验证码清空
                            edt_checkcode.setText("");
                        } else {
                            // On success a toast confirms the reset and the login screen opens
                            // through its own launcher.
                            ToastUtil.showShort("重置密码成功");
                            // 跳回登录页面
                            LoginActivity.startActivity(FindPwdBActivity.this);
                        }
                    }
                }));
    }

    // 计时器的runnable
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Counting down from 60, the 60th tick shows 0 and the 61st enables the button, so
            // resending opens about 61 seconds after startTimer.
            if (remainSecond > 0) {
                remainSecond--;

                btn_getcheckcode.setText(remainSecond + "s后重发");
                handler.postDelayed(this, 1000);
            } else {
                canResend = true;
                btn_getcheckcode.setText("重新发送");
                btn_getcheckcode.setEnabled(true);
            }
        }
    };

    /**
     * Needs no extras, because the mobile number arrives through CacheUtil.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FindPwdBActivity.class);
        activity.startActivity(intent);
    }
}
