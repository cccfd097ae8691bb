/*
 * Shows the about page under the shared title bar with a back button, and writes the installed
 * version name, as AppUtil reports it, after "版本 " in tv_version.
 */
package com.torvetra.android.torvetra.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.pritavan.util.AppUtil;

/**
 * About page: the app's name and its version.
 */
public class SettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        setPageTitle("关于");
        setLeftButImageResourceId(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppUtil.getLocalVersionName(this));
    }
}
