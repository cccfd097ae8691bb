/*
 * Completes sign-in through an external account by tying it to a mobile number. Depending on the
 * action extra, it either binds an existing account or registers a new one. onCreate reads the
 * external identity from the launching intent. getCheckcode requests an SMS code and starts a
 * Handler-driven resend countdown. BindExternalUser validates the form, submits it and opens the
 * login screen on success. The fields mobile, canResend and remainSecond are shared by these click
 * handlers, so the last-read number and the countdown state carry over from one click to the next.
 */
package com.torvetra.android.torvetra.activity.login;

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

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.ViewUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.pritavan.util.StringUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ExternalLoginActivity extends ExActivity {

    private EditText edt_mobile;
    private EditText edt_checkcode;
    private Button btn_getcheckcode;
    private String mobile;
    private String checkcode;

    /**
     * Identity values copied from the launching intent in onCreate; externalidentifier and
     * providersystemname go out with the bind request.
     */
    private String externalidentifier;
    private int userid;
    private String username;
    private String providersystemname;
    private String action;
    private EditText edt_nickname;
    private String nickname;

    /**
     * Created during construction on the main thread, so the countdown runnable runs there and may
     * update the button directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before another code may be requested; a request is allowed only when this is 0
     * and canResend is true.
     */
    private int remainSecond = 0;
    private boolean canResend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externallogin);

        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        // 昵称键盘的完成按钮
        edt_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 键盘事件的进入事件
                    Log.v("login", "you click done!");
                    return true;
                }
                return false;
            }
        });
        edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);

        // Extras come from ExternalRegAActivity; a missing userid defaults to 0 and a missing
        // string extra is null.
        externalidentifier = getIntent().getStringExtra("externalidentifier");
        userid = getIntent().getIntExtra("userid", 0);
        username = getIntent().getStringExtra("username");
        providersystemname = getIntent().getStringExtra("providersystemname");
        action = getIntent().getStringExtra("action");
        // 带过来的昵称预填到输入框
        String extraNickname = getIntent().getStringExtra("nickname");

        if (StringUtil.isNotBlank(extraNickname))
            edt_nickname.setText(extraNickname);

        // Binding an existing account needs no nickname, so the field is hidden.
        if ("bindcyhacount".equals(action)) {
            edt_nickname.setVisibility(View.GONE);
        } else if ("regasnew".equals(action))
            ;
    }

    public void BindExternalUser(View view) {
        // Checks run in order: mobile present, mobile format, code present, and for regasnew the
        // nickname; the first failure shows a toast, focuses that field and stops.
        mobile = edt_mobile.getText().toString().trim();
        nickname = edt_nickname.getText().toString().trim();
        checkcode = edt_checkcode.getText().toString().trim();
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
        if (checkcode.length() < 1) {
            ToastUtil.showShort("请输入验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }

        if ("bindcyhacount".equals(action)) {
            edt_nickname.setVisibility(View.GONE);
        } else if ("regasnew".equals(action)) {
            // 用户名只能含字母、数字或中文，且不能全为数字
            if (!StringUtil.isNickname(nickname)) {
                ToastUtil.showShort("昵称只能含字母、数字或中文，且不能全为数字");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
            // The length measured by StringUtil.getAllLength must lie in 2 to 11 inclusive, so 1
            // is rejected as too short and 12 as too long.
            int allLength = StringUtil.getAllLength(nickname);
            if (allLength < 2) {
                ToastUtil.showShort("昵称长度太短");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
            if (allLength > 11) {
                ToastUtil.showShort("昵称长度太长");
                ViewUtil.setFocus(edt_nickname);
                return;
            }
        }

        // nickname is sent for every action, including bindcyhacount, where the hidden field still
        // holds any prefilled text.
        addSubscription(CyhAPIProvider.Instance()
                .user_bindexternaluser(mobile, nickname, action, checkcode, externalidentifier, providersystemname)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<UserModel>>() {
                    @Override
                    public void call(SRModel<UserModel> model) {
                        // The server signals failure with a negative code and supplies the message
                        // to show.
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                        } else {
                            // 跳转登录页
                            Intent intent = new Intent(ExternalLoginActivity.this, LoginActivity.class);
                            // CLEAR_TOP reuses a LoginActivity already in the back stack and
                            // removes the screens above it; the mobile number is passed as the
                            // user id.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("uid", mobile);
                            intent.putExtra("pwd", "<default-password>");
                            startActivity(intent);
                            finish();
                        }
                    }
                }));
    }

    /**
     * 注册B 点击验证页面的下一步按钮
     * 
     * @param view
     */
    public void registerBCheck(View view) {
        // The code is verified against the mobile field, which holds the number last read by
        // getCheckcode or BindExternalUser and is null until one of them runs.
        String validatecode = edt_checkcode.getText().toString().trim();
        if (validatecode.length() < 1) {
            ToastUtil.showShort("请输入您收到的验证码");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        if (!StringUtil.isNum(validatecode, 6)) {
            ToastUtil.showShort("验证码是6位数字");
            ViewUtil.setFocus(edt_checkcode);
            return;
        }
        addSubscription(CyhAPIProvider.Instance().sms_checkvalidcode(validatecode, mobile)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> model) {
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                            // A rejected code clears the input and sets canResend, but
                            // getCheckcode still refuses while remainSecond is above 0.
                            canResend = true;
                            // 把验证码清空
                            edt_checkcode.setText("");
                        } else {
                            RegisterCActivity.startActivity(ExternalLoginActivity.this);
                        }
                    }
                }));
    }

    /**
     * 点击获取验证码
     * 
     * @param view
     */
    public void getCheckcode(View view) {
        // Both checks matter: canResend is false from startTimer until the runnable finishes, and
        // remainSecond stays positive throughout the countdown.
        if (!canResend || remainSecond > 0) {
            ToastUtil.showShort("验证码已发送");
            return;
        }
        // The type sent to the server follows action: 2 for bindcyhacount, 1 for regasnew, and 0
        // for any other value or none.
        String type = "0";
        if ("bindcyhacount".equals(action)) {
            type = "2";
        } else if ("regasnew".equals(action)) {
            type = "1";
        }
        // The number is read again here so a later registerBCheck verifies against the number the
        // code was sent to.
        mobile = edt_mobile.getText().toString().trim();
        addSubscription(CyhAPIProvider.Instance().sms_sendregvalidcode(mobile, type)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SRModel<String>>() {
                    @Override
                    public void call(SRModel<String> model) {
                        if (model.code < 0) {
                            ToastUtil.showShort(model.message);
                        } else {
                            // The countdown starts only after the server accepts, so a failed send
                            // leaves the button usable.
                            startTimer();
                        }

                    }
                }));
    }

    // 开始计时
    private void startTimer() {
        // Starting from 60, the first tick one second later shows 59 and the 60th shows 0. The
        // 61st tick re-enables the button, about 61 seconds after the send.
        canResend = false;
        remainSecond = 60;

        btn_getcheckcode.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    // 计时器的runnable
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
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

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable never touches the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
