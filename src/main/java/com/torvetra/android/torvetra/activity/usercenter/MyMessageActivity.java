/*
 * Hosts four message tabs and keeps their unread badges in step with the server's counts.
 * initComponent sets the title, hides the ad bar, wires the back button and hands the tab
 * fragments to initFragmentTabs. Each tab change asks SFAPIMessage for new counts, and
 * NewAlertNumEvent posts on EventBus set or clear the badges.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.fragment.ListAtWoFragment;
import com.torvetra.android.torvetra.activity.usercenter.fragment.ListMyDialogFragment;
import com.torvetra.android.torvetra.activity.usercenter.fragment.ListPingLunFragment;
import com.torvetra.android.torvetra.activity.usercenter.fragment.ListTongZhiFragment;
import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的消息 支持 4个tab
 */
public class MyMessageActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_tab_fragment);
        initComponent();
    }

    /**
     * Registration lasts from onStart to onStop, so count events are received only while the
     * screen is visible.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initComponent() {
        ((TextView) findViewById(R.id.title_navigation_text)).setText("我的消息");
        ((RelativeLayout) findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.GONE);

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //4tab
        Map<String, Fragment> map = new LinkedHashMap<String, Fragment>();
        // A LinkedHashMap keeps insertion order, so the tabs follow the order they are added in,
        // and each fragment gets its 1-based position.
        map.put("通知", ListTongZhiFragment.newInstance(1));
        map.put("评论", ListPingLunFragment.newInstance(2));
        map.put("@我", ListAtWoFragment.newInstance(3));
        map.put("对话", ListMyDialogFragment.newInstance(4));

        initFragmentTabs(map);
    }

    @Override
    public void didSelectedTabIndex(int index) {
        super.didSelectedTabIndex(index);
        // Every tab switch asks for the unread counts again.
        SFAPIMessage.getnewalertnum();
    }

    /**
     * EventBus calls this method on the main thread because of its name, so it can update views
     * directly.
     */
    public void onEventMainThread(NewAlertNumEvent event) {
        if (event == null || event.GetNum() == null) {
            return;
        }
        // When alerts should show, flag 1 is passed with the notice, comment and @-me counts;
        // otherwise 0 is passed with zero counts.
        if (event.GetNum().ShouldShowAlert()) {
            setnewtip(1, event.GetNum().getNewNoticeNum(), event.GetNum().getNewCommentNum(),
                    event.GetNum().getNewAtMENum());
        } else {
            setnewtip(0, 0, 0, 0);
        }
    }
}
