/*
 * Builds a tab strip bound to a ViewPager. initFragmentTabs splits the screen width evenly among
 * the fragments and adds one Button per map entry, each with an id offset from idStart, and it
 * installs MyOnPageChangeListener. A tab click turns the button id back into a page index. A page
 * change moves the indicator, recolors the buttons, updates previousIndex and currentIndex, and
 * then calls the didSelectedTabIndex hook. The layout must contain tab_indicator, tab_titles and
 * vPager before initFragmentTabs runs.
 */
package com.torvetra.android.torvetra.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ViewPagerAdapter;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Buttons in the order they were added, so a button's position in the list equals its page
     * index.
     */
    private List<Button> tabItems = new ArrayList<>();
    /**
     * Pixel width shared by each tab and the indicator; it stays 0 until initFragmentTabs runs.
     */
    private int itemWidth = 0;
    /**
     * Page the indicator currently rests on. It starts at 0, which matches the first tab being
     * drawn in the checked color.
     */
    private int previousIndex = 0;
    public int currentIndex = 0;
    /**
     * Tab i gets the view id idStart + i, and the click listener subtracts idStart to get i back.
     * For example, id -998 gives page 2.
     */
    private int idStart = -1000;

    public ImageButton btnLeft;
    public TextView btnRight;
    private ImageView indicatorImg;
    public ViewPager vPager;


    private int colorChecked;
    private int colorUnchecked;

    public void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * fragments must not be empty, because its size is the divisor for the tab width. Tab and page
     * order follow the map's entrySet iteration order, so pass an ordered map if the order
     * matters.
     */
    protected void initFragmentTabs(Map<String, Fragment> fragments) {


        colorChecked = getResources().getColor(R.color.tab_text_selected);
        colorUnchecked = getResources().getColor(R.color.tab_text_default);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division drops the remainder. For example, 1080 px across 3 fragments gives tabs
        // of 360 px.
        itemWidth = displayMetrics.widthPixels / fragments.size();

        indicatorImg = (ImageView) findViewById(R.id.tab_indicator);
        ViewGroup.LayoutParams ivParams = indicatorImg.getLayoutParams();
        ivParams.width = itemWidth;
        indicatorImg.setLayoutParams(ivParams);

        List<Fragment> fragmentList = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Fragment> f : fragments.entrySet()) {
            Button item = (Button) getLayoutInflater().inflate(R.layout.el_fragment_tab_item, null);
            item.setOnClickListener(btnClickListener);
            item.setText(f.getKey());
            // Only the first tab starts checked, which matches previousIndex and currentIndex
            // starting at 0.
            item.setTextColor(i > 0 ? colorUnchecked : colorChecked);
            item.setId(idStart + i);
            item.setWidth(itemWidth);
            tabItems.add(item);
            ((LinearLayout) findViewById(R.id.tab_titles)).addView(item);
            fragmentList.add(f.getValue());
            ++i;

        }

        // Pages are added in the same order as the buttons, so button i and page i correspond.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setSource(fragmentList);

        vPager = (ViewPager) findViewById(R.id.vPager);

        vPager.setAdapter(viewPagerAdapter);
        vPager.setDrawingCacheEnabled(false);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The indicator moves from previous * itemWidth to current * itemWidth over 300 ms. For
     * example, going from tab 0 to tab 2 with 360 px tabs moves it from 0 to 720 px. setFillAfter
     * keeps it at the end position, because a view animation does not move the view's layout.
     */
    protected void setAnimation(int previous, int current) {
        Animation animation = new TranslateAnimation(itemWidth * previous, itemWidth * current, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicatorImg.startAnimation(animation);
    }

    public void setCurrentItem(int index) {
        this.vPager.setCurrentItem(index);
    }

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passing false switches pages without a smooth scroll. The page-change listener still
            // handles the indicator and colors.
            vPager.setCurrentItem(v.getId() - BaseFragmentActivity.this.idStart, false);
        }
    };


    /**
     * Recolors every tab so that only the one at index uses the checked color.
     */
    protected void setButtonTextColor(int index) {
        for (int i = 0; i < tabItems.size(); ++i) {
            tabItems.get(i).setTextColor(getColor(index, i));
        }
    }
    /**
     * When v > 0 the tip row is shown and each counter shows or hides its own badge. INVISIBLE
     * keeps a badge's space in the row. When v <= 0 the whole row is GONE and the counters are
     * ignored.
     */
    protected void setnewtip(int v , int notice, int comments, int atme) {
        if (v > 0) {
            ((LinearLayout) findViewById(R.id.tab_titles_tip)).setVisibility(View.VISIBLE);
            if (notice > 0)
                ((TextView) findViewById(R.id.tip_notice)).setVisibility(View.VISIBLE);
            else
                ((TextView) findViewById(R.id.tip_notice)).setVisibility(View.INVISIBLE);
            if (comments > 0)
                ((TextView) findViewById(R.id.tip_comments)).setVisibility(View.VISIBLE);
            else
                ((TextView) findViewById(R.id.tip_comments)).setVisibility(View.INVISIBLE);
            if (atme > 0)
                ((TextView) findViewById(R.id.tip_antme)).setVisibility(View.VISIBLE);
            else
                ((TextView) findViewById(R.id.tip_antme)).setVisibility(View.INVISIBLE);

        }
        else
        ((LinearLayout) findViewById(R.id.tab_titles_tip)).setVisibility(View.GONE);
    }

    /**
     * Returns the checked color when i equals j and the unchecked color otherwise.
     */
    protected int getColor(int i, int j) {
        return i == j ? colorChecked : colorUnchecked;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Selecting the page that is already current does nothing, so didSelectedTabIndex
            // fires only on a real change.
            if (previousIndex != index) {
                setAnimation(previousIndex, index);
                setButtonTextColor(index);
                // Updated after the animation starts, so the next slide begins from this tab.
                previousIndex = index;
                currentIndex = index;
                didSelectedTabIndex(index);

            }
        }
    }

    /**
     * Empty hook that subclasses override to react after the tab visuals have been updated.
     */
    public void didSelectedTabIndex(int index) {

    }

    public void onFragmentInteraction(String stringvalue) {

    }



    @Override
    public void onBackPressed() {
        // Finishes with a slide-left-in and slide-right-out transition. goBack finishes without
        // one.
        finish();
        overridePendingTransition(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    public void goBack(View view) {
        finish();
    }

    /**
     * This overload needs title_navigation_text to be a GradientNavigationTextView. The int
     * overload only needs a TextView.
     */
    public void setPageTitle(String title) {
        ((GradientNavigationTextView) this.findViewById(R.id.title_navigation_text)).setText(title);
    }

    public void setPageTitle(int titleStrId) {
        ((TextView) this.findViewById(R.id.title_navigation_text)).setText(titleStrId);
    }


    /**
     * Looks up nav_left on each call, shows it, and routes its clicks to onBackPressed, including
     * any subclass override.
     */
    public void setLeftButImageResourceId(int resId) {
        btnLeft = (ImageButton) this.findViewById(R.id.nav_left);
        btnLeft.setImageResource(resId);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * resId is a string resource that is set as the text of nav_right_ionicon. Clicks go to the
     * onRigthButtonPressed hook.
     */
    public void setRightButImageResourceId(int resId) {
        this.btnRight = (TextView) this.findViewById(R.id.nav_right_ionicon);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(resId);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRigthButtonPressed();
            }
        });
    }

    /**
     * Empty hook for the right navigation button.
     */
    public void onRigthButtonPressed (){

    }

}
