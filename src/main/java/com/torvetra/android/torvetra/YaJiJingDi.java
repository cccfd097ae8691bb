/*
 * Shows three tabs of ListJingDiFragment, built with the arguments "1", "2" and "3" in that order.
 * It opens on the tab given by the Intent's tabindex extra, which defaults to 0 when absent. The
 * shared layout's ad area is hidden, and the left button closes the screen.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.ListJingDiFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class YaJiJingDi extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_title_tab_fragment);

        initComponent();
    }
    private void initComponent() {

        int selecttabindex = getIntent().getIntExtra("tabindex",0);

        ((TextView) findViewById(R.id.title_navigation_text)).setText("雅集境地");

        ((RelativeLayout) findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.GONE);

        ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Insertion order sets the tab order, so tabindex 0, 1 and 2 select the fragments built
        // with "1", "2" and "3".
        Map<String, Fragment> map = new LinkedHashMap<>();
        map.put("赏物", ListJingDiFragment.newInstance("1"));
        map.put("闻香", ListJingDiFragment.newInstance("2"));
        map.put("品茶", ListJingDiFragment.newInstance("3"));

        initFragmentTabs(map);

        // Runs after initFragmentTabs so that the tabs exist before one is selected.
        setCurrentItem(selecttabindex);
    }
}
