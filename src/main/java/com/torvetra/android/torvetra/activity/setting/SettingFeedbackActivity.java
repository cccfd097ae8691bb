/*
 * Sends user feedback through SFAPIUser.addfeedback. submit reads the text field and requires at
 * least five characters after trimming, and on a non-negative server code it shows a confirmation
 * and opens the settings list.
 */
package com.torvetra.android.torvetra.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.api.SFAPIUser;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.SRModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ToastUtil;

public class SettingFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
    }

    public void submit(View view) {
        String feedback = ((EditText) findViewById(R.id.edt_nick)).getText().toString().trim();
        // Shorter input only shows a toast, and no request is made.
        if (feedback.length() < 5) {
            ToastUtil.show("内容过短，请至少填写5个字符");
        } else {
            SFAPIUser.addfeedback(feedback, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    // A negative code shows the server message and keeps the user here to edit and
                    // resend.
                    if (stringSRModel.code < 0) {
                        DialogUtil.show(stringSRModel.message);
                    } else {
                        DialogUtil.show("提交成功");
                        // to list
                        ActivityUtil.start(SettingListActivity.class);
                    }
                }
            });
        }
    }
}
