/*
 * Finishes an external-provider sign-in either by binding it to an existing account or by
 * registering a new one, chosen by the "action" extra that ExternalRegAActivity sets. The user
 * first asks for an SMS code through getCheckcode. A successful send starts a countdown that
 * handler and runnable drive through the shared remainSecond and canResend fields, and resends are
 * blocked until it ends. BindExternalUser validates the form and posts it with the identity extras
 * to SFAPIUser.reglogexternaluser, and on success it returns to LoginActivity with the mobile
 * number. onDestroy removes any pending countdown tick.
 */
package com.torvetra.android.torvetra.activity.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPISMS;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;
import com.pritavan.util.ViewUtil;

public class ExternalLoginActivity extends BaseActivity {
    /**
     * Created while the activity is constructed on the main thread, so the runnable it posts runs
     * on the UI thread and may update the button.
     */
    private Handler handler = new Handler();
    /**
     * Starting at 0 with canResend true lets the first code request go out at once.
     */
    private int remainSecond = 0;
    private boolean canResend = true;

    private EditText edt_mobile;
    private EditText edt_nickname;
    private EditText edt_checkcode;
    private Button btn_getcheckcode;

    private String externalidentifier;
    private int userid;
    private String username;
    private String providersystemname;
    private String action;
    private String mobile;
    private String nickname;
    private String checkcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externallogin);

        edt_mobile = (EditText) findViewById(R.id.edt_mobile);

        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        // Returns true only for the Done action or Enter, which consumes the event so the default
        // editor action does not run; other keys pass through.
        edt_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.v("login", "you click done!");
                    handled = true;
                }
                return handled;
            }
        });

        edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);

        externalidentifier = getIntent().getStringExtra("externalidentifier");
        // Defaults to 0 when absent; the bind path from ExternalRegAActivity sends username but no
        // nickname, and the register path sends nickname but no username.
        userid = getIntent().getIntExtra("userid", 0);
        username = getIntent().getStringExtra("username");
        providersystemname = getIntent().getStringExtra("providersystemname");
        action = getIntent().getStringExtra("action");
        String pnickname = getIntent().getStringExtra("nickname");
        if (StringUtil.isNotBlank(pnickname)) {
            edt_nickname.setText(pnickname);
        }

        // Binding attaches to an existing account, so no nickname is asked for; the register
        // branch keeps the field visible.
        if ("bindcyhacount".equals(action)) {
            edt_nickname.setVisibility(View.GONE);
        } else if ("regasnew".equals(action)) {
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, a queued tick would keep reposting itself and touching the button after
        // the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void BindExternalUser(View view) {
        mobile = edt_mobile.getText().toString().trim();
        nickname = edt_nickname.getText().toString().trim();
        checkcode = edt_checkcode.getText().toString().trim();

        // Each failed check shows a toast, focuses the offending field and returns before any
        // network call; the nickname rules apply only when registering.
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
        if (checkcode.length() < 1) {
            ToastUtil.show("请输入验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }

        if ("bindcyhacount".equals(action)) {
            edt_nickname.setVisibility(View.GONE);
        } else if ("regasnew".equals(action)) {
            if (!StringUtil.isNickname(nickname)) {
                ToastUtil.show("昵称只能含字母、数字或中文，且不能全为数字");
                ViewUtil.setFocus(edt_nickname);
                return;
            }

            // The limits are inclusive: a measured length of 1 is rejected, 2 through 11 pass, and
            // 12 is rejected.
            int nickLength = StringUtil.getAllLength(nickname);
            if (nickLength < 2) {
                ToastUtil.show("昵称长度太短");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
            if (nickLength > 11) {
                ToastUtil.show("昵称长度太长");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
        }

        // The nickname is sent in both modes; when binding, the field is hidden and may hold empty
        // text.
        SFAPIUser.reglogexternaluser(mobile, nickname, action, checkcode, externalidentifier, providersystemname, new SFCallBack<SRModel<UserModel>>() {
            @Override
            public void onSuccess(SRModel<UserModel> userModelSRModel) {
                // A negative code means the server refused and its message is shown; any other
                // code counts as success.
                if (userModelSRModel.code < 0) {
                    DialogUtil.show(userModelSRModel.message);
                } else {
                    Intent intent = new Intent(ExternalLoginActivity.this, LoginActivity.class);
                    // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and
                    // the activities above it are removed, and the mobile number arrives as "uid".
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("uid", mobile);
                    intent.putExtra("pwd", "PASSWORD_PLACEHOLDER");
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Checks the code on its own: it must be exactly 6 digits before it is sent to checkvalidcode,
     * and success opens RegisterCActivity. The local checkcode hides the field of the same name.
     */
    public void registerBCheck(View view) { //验证验证码
        // 获取各文本框的字符
        String checkcode = edt_checkcode.getText().toString().trim();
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

        SFAPISMS.checkvalidcode(checkcode, new SFCallBack<SRModel<String>>() {
            @Override
            public void onSuccess(SRModel<String> stringSRModel) {
                if (stringSRModel.code < 0) {
                    DialogUtil.show(stringSRModel.message);
                    // Setting canResend alone does not allow a resend while remainSecond is above
                    // 0, because getCheckcode needs both conditions.
                    canResend = true;
                    edt_checkcode.setText("");
                } else {

                    ActivityUtil.start(RegisterCActivity.class);
                }
            }
        });
    }

    public void getCheckcode(View view) { //获取验证码
        // Both flags must agree: canResend is false and remainSecond is positive throughout a
        // countdown.
        if (canResend && remainSecond <= 0) {
            // Stays 0 if action is neither known value; the two modes send 2 and 3.
            int type = 0;
            if ("bindcyhacount".equals(action)) {
                type = 2;
            } else if ("regasnew".equals(action)) {
                type = 3;
            }
            mobile = edt_mobile.getText().toString().trim();
            SFAPISMS.sendordervalidcode(mobile, type, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    if (stringSRModel.code < 0) {
                        DialogUtil.show(stringSRModel.message);
                    } else {
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button enabled for another try.
                        startTimer();
                    }
                }
            });
        } else {
            ToastUtil.show("验证码已发送");
        }
    }

    /**
     * The button is disabled at once, and the first tick comes one second later.
     */
    private void startTimer() {
        canResend = false;
        remainSecond = 60;
        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    //定义计时器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, each tick decrements and shows the new value, so the labels run
            // from "59s后重发" down to "0s后重发". The next tick takes the else branch and re-enables
            // the button, about 61 seconds after the start.
            if (remainSecond > 0) {
                remainSecond--;
                canResend = false;
                btn_getcheckcode.setText(remainSecond + "s后重发");
                handler.postDelayed(this, 1000);
            } else {
                canResend = true;
                remainSecond = 0;
                btn_getcheckcode.setText("重新发送");
                btn_getcheckcode.setEnabled(true);
            }
        }
    };
}
