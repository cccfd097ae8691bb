/*
 * Base activity for screens with a five-tab bottom bar. A subclass sets its layout, calls
 * initButtonGroups to look up the tab containers and attach click listeners, then calls
 * setCurrentItem to highlight its own tab. Both setCurrentItem and resetTabBtn dereference the tab
 * fields, so they only work after initButtonGroups. A tab click starts the matching activity,
 * moving an existing instance to the front. The class also registers itself with
 * ApplicationContext on create and reports resume and pause to Baidu statistics.
 */
package com.torvetra.android.torvetra.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.TorveTraActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.ShangWanActivity;
import com.torvetra.android.torvetra.SuiYuanActivity;
import com.torvetra.android.torvetra.MeActivity;
import com.torvetra.android.torvetra.YaJiActivity;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.LogUtil;

/**
 * 带下面tab按钮的大类
 */
public class BaseButtonGroupActivity extends Activity {
    /**
     * Null until initButtonGroups runs; each container holds an ImageButton whose icon marks
     * whether that tab is active.
     */
    protected LinearLayout mTabBtnHome;
    protected LinearLayout mTabBtnYaJi;
    protected LinearLayout mTabBtnSuiYuan;
    protected LinearLayout mTabBtnTorveTra;
    protected LinearLayout mTabBtnUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared ApplicationContext on every create.
        ApplicationContext.getInstance().init(this);
        // The assert is only evaluated when Java assertions are enabled.
        assert (getApplicationContext() == ApplicationContext.get());
    }


    /**
     * Every subclass gets the menu_sui_yuan menu unless it overrides this method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sui_yuan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initButtonGroups() {
        mTabBtnHome = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
        // Each listener's index is the tab's position, the same numbering setCurrentItem uses: 0
        // home, 1 YaJi, 2 SuiYuan, 3 TorveTra, 4 user.
        mTabBtnHome.setOnClickListener(new PagerOnClickListener(0));
        mTabBtnYaJi = (LinearLayout) findViewById(R.id.id_tab_bottom_yaji);
        mTabBtnYaJi.setOnClickListener(new PagerOnClickListener(1));
        mTabBtnSuiYuan = (LinearLayout) findViewById(R.id.id_tab_bottom_suiyuan);
        mTabBtnSuiYuan.setOnClickListener(new PagerOnClickListener(2));
        mTabBtnTorveTra = (LinearLayout) findViewById(R.id.id_tab_bottom_torvetra);
        mTabBtnTorveTra.setOnClickListener(new PagerOnClickListener(3));
        mTabBtnUser = (LinearLayout) findViewById(R.id.id_tab_bottom_user);
        mTabBtnUser.setOnClickListener(new PagerOnClickListener(4));
    }

    protected void setCurrentItem(int position) {
        // All icons are reset first so that at most one tab shows its highlighted drawable; a
        // position outside 0 to 4 leaves every tab unhighlighted.
        resetTabBtn();

        switch (position) {
            case 0:
                ImageButton img0 = ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home));
                img0.setImageResource(R.drawable.tab_home_hl);
                break;
            case 1:
                ImageButton img1 = ((ImageButton) mTabBtnYaJi.findViewById(R.id.btn_tab_bottom_yaji));
                img1.setImageResource(R.drawable.tab_yaji_hl);
                break;
            case 2:
                ImageButton img2 = ((ImageButton) mTabBtnSuiYuan.findViewById(R.id.btn_tab_bottom_suiyuan));
                img2.setImageResource(R.drawable.tab_suiyuan_hl);
                break;
            case 3:
                ImageButton img3 = ((ImageButton) mTabBtnTorveTra.findViewById(R.id.btn_tab_bottom_torvetra));
                img3.setImageResource(R.drawable.tab_torvetra_hl);
                break;
            case 4:
                ImageButton img4 = ((ImageButton) mTabBtnUser.findViewById(R.id.btn_tab_bottom_user));
                img4.setImageResource(R.drawable.tab_user_hl);
                break;
        }
    }

    protected void resetTabBtn() {
        ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.tab_home);
        ((ImageButton) mTabBtnYaJi.findViewById(R.id.btn_tab_bottom_yaji)).setImageResource(R.drawable.tab_yaji);
        ((ImageButton) mTabBtnSuiYuan.findViewById(R.id.btn_tab_bottom_suiyuan)).setImageResource(R.drawable.tab_suiyuan);
        ((ImageButton) mTabBtnTorveTra.findViewById(R.id.btn_tab_bottom_torvetra)).setImageResource(R.drawable.tab_torvetra);
        ((ImageButton) mTabBtnUser.findViewById(R.id.btn_tab_bottom_user)).setImageResource(R.drawable.tab_user);

    }

    public void setPageTitle(String title) {
        // Requires the layout to contain a GradientNavigationTextView with id
        // title_navigation_text.
        GradientNavigationTextView titleView = (GradientNavigationTextView) findViewById(R.id.title_navigation_text);
        titleView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.v("----baidu on resume");
        // Paired with StatService.onPause below, so each resume report is matched by a pause
        // report.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Click handler for one tab; its target is fixed by the index given at construction.
     */
    public class PagerOnClickListener implements View.OnClickListener {
        private int index = 0;

        public PagerOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            Intent newIntent;
            switch (index) {
                case 1:
                    newIntent = new Intent(BaseButtonGroupActivity.this, YaJiActivity.class);
                    break;
                case 2:
                    newIntent = new Intent(BaseButtonGroupActivity.this, SuiYuanActivity.class);
                    break;
                case 3:
                    newIntent = new Intent(BaseButtonGroupActivity.this, TorveTraActivity.class);
                    break;
                case 4:
                    newIntent = new Intent(BaseButtonGroupActivity.this, MeActivity.class);
                    break;
                // Index 0 and any unknown index open ShangWanActivity.
                default:
                    newIntent = new Intent(BaseButtonGroupActivity.this, ShangWanActivity.class);
            }
            // REORDER_TO_FRONT brings an already running instance of the target forward instead of
            // stacking a new one, so switching tabs back and forth does not grow the back stack.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(newIntent);
            overridePendingTransition(-1, -1);
        }
    }
}
