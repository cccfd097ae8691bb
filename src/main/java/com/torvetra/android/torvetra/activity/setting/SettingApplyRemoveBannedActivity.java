/*
 * Lets the user submit a written request through SFAPIUser.adduserapplication. submit reads the
 * text field and requires at least five characters after trimming. On a non-negative server code
 * it shows a confirmation and opens the settings list.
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

public class SettingApplyRemoveBannedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_apply_remove_banned);
    }

    public void submit(View v) {
        String Reason = ((EditText) findViewById(R.id.edt_nick)).getText().toString().trim();
        // Length is counted after trimming, so "  abcd  " (4) is rejected and nothing is sent.
        if (Reason.length() < 5) {
            ToastUtil.show("内容过短，请至少填写5个字符");
        } else {
            SFAPIUser.adduserapplication(Reason, new SFCallBack<SRModel<String>>() {
                @Override
                public void onSuccess(SRModel<String> stringSRModel) {
                    // A negative code shows the server message and leaves the user on this screen
                    // with the text still in place.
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
