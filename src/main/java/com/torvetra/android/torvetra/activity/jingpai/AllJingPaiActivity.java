/*
 * Shows the collection-auction screen as two tabs, each holding a ListJingPaiFragment.
 * initComponent sets the title, hides the ad bar and makes the back button close the screen, then
 * hands the labelled fragments to the inherited initFragmentTabs.
 */
package com.torvetra.android.torvetra.activity.jingpai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListJingPaiFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class AllJingPaiActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_tab_fragment);
        Bundle bundleFromTab = getIntent().getExtras();
        initComponent();
    }

    private void initComponent() {
        TextView title_navigation_text = (TextView) findViewById(R.id.title_navigation_text);
        title_navigation_text.setText("藏品竞拍");
        //隐藏广告
        RelativeLayout torvetra_chanyi_ad = (RelativeLayout) findViewById(R.id.torvetra_chanyi_ad);
        torvetra_chanyi_ad.setVisibility(View.GONE);

        ImageButton nav_left = (ImageButton) findViewById(R.id.nav_left);
        nav_left.setVisibility(View.VISIBLE);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // LinkedHashMap keeps insertion order, so any iteration of this map by initFragmentTabs
        // sees the "进行中" tab before "已结束".
        Map<String, Fragment> fragmentList = new LinkedHashMap<String, Fragment>();

        // Both fragments pass true as the first argument; only the second argument differs, 2 here
        // and 3 for the ended tab.
        ListJingPaiFragment listJingPaiFragment_JXZ = ListJingPaiFragment.newInstance(true, 2);
        fragmentList.put("进行中", listJingPaiFragment_JXZ);

        ListJingPaiFragment listJingPaiFragment_YJS = ListJingPaiFragment.newInstance(true, 3);
        fragmentList.put("已结束", listJingPaiFragment_YJS);

        initFragmentTabs(fragmentList);
    }
}
