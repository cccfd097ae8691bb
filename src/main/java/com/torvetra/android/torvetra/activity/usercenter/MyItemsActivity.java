/*
 * Shows a titled page for the user's own items, with a title built from a category that defaults
 * to 藏品. The title is set once in onCreate, so calling setCategory afterwards does not change it.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseActivity;

/**
 * 我的 + 分类（默认藏品）
 */
public class MyItemsActivity extends BaseActivity {
    private String category = "藏品";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_my_favor);
        initComponent();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private void initComponent() {
        setPageTitle("我的" + category);
        setLeftButImageResourceId(R.drawable.icon_back);
    }
}
