/*
 * Builds a row of tab buttons over a ViewPager from a map of titles to fragments, with an
 * underline that slides to the selected tab, and adds helpers for the title bar buttons.
 * initFragmentTabs must run after the layout containing tab_indicator, tab_titles and vPager is
 * set, because it looks those views up and stores the tab width used by every later animation. A
 * tap on a tab only moves the pager. The pager's page-selected callback then moves the underline,
 * recolors the titles, updates previousIndex and currentIndex, and calls didSelectedTabIndex for
 * subclasses. Lifecycle methods report to StatService and register the activity with two
 * application singletons on start.
 */
package com.torvetra.android.torvetra.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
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

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.usercenter.adapter.ViewPagerAdapter;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.pritavan.base.ApplicationContext;
import com.torvetra.android.torvetra.CyhApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseFragmentActivity extends ActionBarActivity {


    /**
     * Tab buttons in creation order; position in this list equals the pager page index.
     */
    private List<Button> tabItems = new ArrayList<Button>();

    /**
     * Screen width in pixels divided by tab count, e.g. 1080 px with 3 tabs gives 360; used for
     * button width, underline width and animation step.
     */
    private int itemWidth = 0;
    private ImageView indicatorImg;
    /**
     * Page the underline currently rests on; each animation starts from here.
     */
    private int previousIndex = 0;

    public ViewPager vPager;
    public int currentIndex = 0;
    /**
     * Tab i gets view id -1000 + i, so the click listener recovers i by subtracting this back,
     * e.g. id -998 gives tab 2.
     */
    private int idStart = -1000;
    private int colorChecked, colorUnchecked;
    public ImageButton btnLeft;
    public TextView btnRight;

    /**
     * 初始化分页卡标题和选项卡内容页
     *
     * @param fragments
     */
    protected void initFragmentTabs(Map<String, Fragment> fragments) {
        colorChecked = getResources().getColor(R.color.tab_text_selected);
        colorUnchecked = getResources().getColor(R.color.tab_text_default);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An empty map throws ArithmeticException here, since the size is the divisor.
        itemWidth = dm.widthPixels / fragments.size();

        indicatorImg = (ImageView) findViewById(R.id.tab_indicator);
        //  设置下划线的宽度

        ViewGroup.LayoutParams params = indicatorImg.getLayoutParams();
        params.width = itemWidth;
        indicatorImg.setLayoutParams(params);

        List<Fragment> source = new ArrayList<>();
        Button tmp;
        int i = 0;
        // Tab order follows the map's iteration order, and the button and fragment lists are
        // filled in the same loop so their indices match.
        for (Map.Entry<String, Fragment> c : fragments.entrySet()) {

            tmp = (Button) getLayoutInflater().inflate(R.layout.el_fragment_tab_item, null);
            tmp.setOnClickListener(btnClickListener);
            tmp.setText(c.getKey());
            // Only the first tab starts highlighted, matching the pager's initial page 0.
            tmp.setTextColor(i > 0 ? colorUnchecked : colorChecked);
            tmp.setId(idStart + i);
            tmp.setWidth(itemWidth);
            tabItems.add(tmp);
            ((LinearLayout) findViewById(R.id.tab_titles)).addView(tmp);
            source.add(c.getValue());
            i++;
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setSource(source);

        vPager = (ViewPager) findViewById(R.id.vPager);
        vPager.setAdapter(adapter);
        vPager.setDrawingCacheEnabled(false);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 下划线动画
     *
     * @param previousIndex
     * @param i
     */
    protected void setAnimation(int previousIndex, int i) {
        // Moves horizontally from previousIndex*itemWidth to i*itemWidth, e.g. from tab 0 to tab 2
        // at 360 px goes 0 to 720.
        Animation animation = new TranslateAnimation(previousIndex * itemWidth, i * itemWidth, 0, 0);
        // The view's layout position never changes, so fillAfter keeps the drawn underline at the
        // end point and the next animation starts where this one stopped.
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicatorImg.startAnimation(animation);
    }

    /**
     * 页面切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int i) {
            // Ignores reselection of the same page so the hook does not fire twice.
            if (previousIndex != i) {
                setAnimation(previousIndex, i);
                setButtonTextColor(i);
                previousIndex = i;
                currentIndex = i;
                didSelectedTabIndex(i);
            }
        }
    }

    /**
     * 设置选定选项卡
     *
     * @param currentIndex
     */
    public void setCurrentItem(int currentIndex) {
        vPager.setCurrentItem(currentIndex);
    }

    /**
     * 设置各选项卡标题字体颜色
     *
     * @param currentIndex
     */
    protected void setButtonTextColor(int currentIndex) {

        for (int i = 0; i < tabItems.size(); i++) {
            Button tabbtn = tabItems.get(i);
            // Uses the two-int getColor overload below, not the Context one taking a resource id.
            tabbtn.setTextColor(getColor(currentIndex, i));
        }
    }

    /**
     * When tip is 0 or less, the whole marker row is hidden regardless of the other counts;
     * otherwise each marker shows when its count is positive, and INVISIBLE keeps a hidden
     * marker's space in the row.
     */
    protected void setnewtip(int tip, int tip_notice, int tip_comments, int tip_antme) {
        if (tip > 0) {
            ((LinearLayout) findViewById(R.id.tab_titles_tip)).setVisibility(View.VISIBLE);
            if (tip_notice > 0) {
                ((TextView) findViewById(R.id.tip_notice)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tip_notice)).setVisibility(View.INVISIBLE);
            }

            if (tip_comments > 0) {
                ((TextView) findViewById(R.id.tip_comments)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tip_comments)).setVisibility(View.INVISIBLE);
            }
            if (tip_antme > 0) {
                ((TextView) findViewById(R.id.tip_antme)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tip_antme)).setVisibility(View.INVISIBLE);
            }

        } else {
            ((LinearLayout) findViewById(R.id.tab_titles_tip)).setVisibility(View.GONE);
        }
    }

    protected void onResume() {
        super.onResume();

        // Paired with the onPause call so StatService sees each visible period.
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }


    public void onStart() {
        super.onStart();
        ApplicationContext.getInstance().init(this);
        CyhApplication.GetInstance().init(this); // the activity ActivityUtil starts from
    }

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Jumps without smooth scrolling; onPageSelected still runs when the page actually
            // changes, which does the animation and recoloring.
            vPager.setCurrentItem(view.getId() - idStart, false);
        }
    };

    /**
     * Hook for subclasses, empty here; called after the state fields are updated.
     */
    public void didSelectedTabIndex(int selectedIndex) {

    }

    protected int getColor(int currentIndex, int i) {
        return currentIndex == i ? colorChecked : colorUnchecked;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so the slide applies to this activity's exit.
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void onRigthButtonPressed() {

    }

    /**
     * Finishes without the slide transition that onBackPressed uses.
     */
    public void goBack(View v) {
        this.finish();
    }

    public void onFragmentInteraction(String id) {
    }

    public void setPageTitle(String str) {
        GradientNavigationTextView titleView = (GradientNavigationTextView) findViewById(R.id.title_navigation_text);
        titleView.setText(str);
    }

    /**
     * Casts to plain TextView, whereas the String overload casts to GradientNavigationTextView.
     */
    public void setPageTitle(int strResid) {
        ((TextView) findViewById(R.id.title_navigation_text)).setText(strResid);
    }

    /**
     * The left button calls onBackPressed, so overriding that method changes this button too.
     */
    public void setLeftButImageResourceId(int resource) {
        btnLeft = (ImageButton) findViewById(R.id.nav_left);
        btnLeft.setImageResource(resource);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Despite the name, this sets the view's text from a string resource id; taps go to the
     * onRigthButtonPressed hook.
     */
    public void setRightButImageResourceId(int resource) {
        btnRight = (TextView) findViewById(R.id.nav_right_ionicon);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(resource);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRigthButtonPressed();
            }
        });
    }

}
