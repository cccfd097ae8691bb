/*
 * Runs the second step of a password reset. It opens with the resend button already counting down,
 * because FindPwdAActivity sent a code just before starting it. After the countdown the user may
 * resend to the mobile number cached by the first step. findPwdBUpdatePwd validates the code and
 * new password and submits them to SFAPIUser.resetpsw. handler, runnable, remainSecond and
 * canResend together form the countdown, and onDestroy removes any pending tick.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPISMS;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

public class FindPwdBActivity extends BaseActivity {
    private Handler handler = new Handler();
    /**
     * Starting at 60 with canResend false blocks any resend until the first countdown ends.
     */
    private int remainSecond = 60;
    private boolean canResend = false;

    private EditText edt_new_pwd;
    private EditText edt_checkcode;
    private Button btn_getcheckcode;

    private String mobile;
    private String checkcode;
    private String new_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_b);

        edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);

        // Only posts the first tick, one second later, so reading mobile afterwards does not race
        // the timer.
        startTimer();

        CacheUtil cache = CacheUtil.get();
        mobile = cache.getAsString("FindPwdMobile");
    }

    /**
     * Unlike ExternalLoginActivity's version, this leaves canResend alone. After a resend it stays
     * true, and the check remainSecond <= 0 is what blocks further sends during the new countdown.
     */
    private void startTimer() {
        remainSecond = 60;
        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    //定义计时器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // From 60 the label counts "59s后重发" down to "0s后重发". The following tick sets canResend
            // and re-enables the button, about 61 seconds after startTimer.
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

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Resends the reset code to the cached mobile, as FindPwdAActivity first sent it.
     */
    public void findPwdBGetCheckcode(View view) { //获取验证码
        // Both conditions hold only after a countdown has reached its else branch; any other press
        // just shows a toast.
        if (canResend && remainSecond <= 0) {
            SFAPISMS.sendordervalidcode(mobile, 0, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    if (stringSRModel.code < 0) {
                        DialogUtil.show(stringSRModel.message);
                    } else {
                        // Restarts the countdown only when the server accepts the resend.
                        startTimer();
                    }
                }
            });
        } else {
            ToastUtil.show("验证码已发送");
        }
    }

    public void findPwdBUpdatePwd(View view){

        // 获取各文本框的字符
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
        new_pwd = edt_new_pwd.getText().toString().trim();
        // The trimmed password must be 6 to 40 characters inclusive: "abc12" (5) is rejected and a
        // 40-character password passes.
        if(new_pwd.length() < 6){
            ToastUtil.show("密码长度至少6位");
            ViewUtil.setFocus(edt_new_pwd);
            return;
        }
        if (new_pwd.length() > 40) {
            ToastUtil.show("密码太长");
            ViewUtil.setFocus(edt_new_pwd);
            return;
        }

        // Only the code and the new password are sent; the cached mobile is not part of this
        // request.
        SFAPIUser.resetpsw(checkcode, new_pwd, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> s) {
                if (s.code < 0) {
                    DialogUtil.show(s.message);
                    // This does not skip a running countdown, because findPwdBGetCheckcode also
                    // requires remainSecond to be 0 or less.
                    canResend = true;
                    edt_checkcode.setText("");
                } else {
                    ToastUtil.show("重置密码成功");
                    // Opens LoginActivity without finishing this screen.
                    ActivityUtil.start(LoginActivity.class);
                }
            }
        });
    }
}
