/*
 * Fills a scrolling screen from one network call. loadDataDelayed fetches a HomeModel on an io
 * thread, then on the main thread stores it in data and calls reloadView. reloadView refills the
 * banners, list and grid adapters, a paged ViewPager of QiangGou items, a row of auction preview
 * cards and several click targets. The first fetch comes once from onStart, and later fetches come
 * from pulling the scroll view down. LoadTimer1 runs a one-second Handler loop that updates two
 * countdowns from data and has JingPaiAdapter refresh the rows it has created; onDestroy stops the
 * loop and unbinds the views.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.chanmusic.ChanMusicListActivity;
import com.torvetra.android.torvetra.activity.MainActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvetra.android.torvetra.activity.jingpai.AllJingPaiActivity;
import com.torvetra.android.torvetra.activity.login.RegisterAActivity;
import com.torvetra.android.torvetra.activity.shangwan.ZJJDPager;
import com.torvetra.android.torvetra.activity.shangwan.ZhunJiaListActivity;
import com.torvetra.android.torvetra.api.SFAPIHome;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.base.BaseImageView;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.HomeModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.ScreenUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.pritavan.view.ExpandableHeightListView;
import com.pritavan.view.ad.AdEntity;
import com.pritavan.view.ad.BannerAdView;
import com.pritavan.view.ad.SFAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Bound fields are package-private because the generated binder in this package assigns them
 * directly. They are null before ButterKnife.bind in onCreate and again after unbind in onDestroy.
 */
public class ShangWanActivity extends BaseActivity {

    @Bind(R.id.shangwan_pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;

    @Bind(R.id.shangwan_bannerAdView)
    BannerAdView bannerAdView;

    @Bind(R.id.suiyuanbannerAdView)
    BannerAdView suiyuanbannerAdView;

    @Bind(R.id.grid_jpjy)
    ExpandableHeightGridView jpjyGridView;

    @Bind(R.id.grid_cpxs)
    ExpandableHeightGridView cpxsGridView;

    @Bind(R.id.grid_zjjd)
    ExpandableHeightGridView zjjdGridView;

    @Bind(R.id.list_zsxt)
    ExpandableHeightListView zsxtListView;

    @Bind(R.id.list_rqcj)
    ExpandableHeightListView rqcjListView;

    @Bind(R.id.shangwan_cy_btn)
    BaseImageView shangwan_cy_btn;

    @Bind(R.id.shangwan_reg_text)
    TextView shangwan_reg_text;

    @Bind(R.id.shangwan_search)
    TextView shangwan_search;

    @Bind(R.id.nav_right_fenlei)
    TextView nav_right_fenlei;

    @Bind(R.id.grid_yjjd_wx)
    GridView yjjdWXGridView;

    @Bind(R.id.grid_yjjd_shw)
    GridView yjjdShWGridView;

    @Bind(R.id.grid_yjjd_pch)
    GridView yjjdPChGridView;

    @Bind(R.id.list_jxz)
    ExpandableHeightListView jxzListView;

    @Bind(R.id.shangwan_jingdi_wenxiang_btn)
    Button shangwan_jingdi_wenxiang_btn;

    @Bind(R.id.shangwan_jingdi_shangwu_btn)
    Button shangwan_jingdi_shangwu_btn;

    @Bind(R.id.shangwan_jingdi_pincha_btn)
    Button shangwan_jingdi_pincha_btn;

    @Bind(R.id.shangwan_body)
    LinearLayout mMainBody;

    @Bind(R.id.qianggouPager)
    ViewPager qianggouPager;

    /**
     * Each CItemAdapter here wraps one grid or list and is created once in setupUI with an empty
     * list. reloadView only clears and refills them, so the views keep the same adapter across
     * refreshes.
     */
    private CItemAdapter zsxtAdapter;

    private CItemAdapter cpxsAdapter;

    private CItemAdapter jpjyAdapter;

    private CItemAdapter jditemsAdapter;

    private CItemAdapter yjjdShangWuAdapter;

    private CItemAdapter yjjdWenXiangAdapter;

    private CItemAdapter yjjdPinChaAdapter;

    /**
     * Besides drawing rows, this adapter keeps every row holder it builds so the timer can update
     * auction countdowns each second.
     */
    private JingPaiAdapter jxzAdapter;

    /**
     * Stays null until the first successful load, because it is built around the RQCJ array itself
     * rather than an empty list. Later loads swap the array through setItems.
     */
    private RenQiCangJiaAdapter rqcjAdapter;

    /**
     * Latest HomeModel from loadDataDelayed. It stays null until the first usable response, which
     * is why the timer checks it before reading arrays.
     */
    private HomeModel data = null;

    /**
     * The Handler and Runnable of the one-second countdown loop. Both are kept so that LoadTimer1
     * and onDestroy can remove the pending post.
     */
    private Handler timerHandler = null;

    private Runnable timerRunnable = null;

    private ViewPager mPager;

    /**
     * One Picasso instance shared by every adapter and by LoadJPXG. It is set in onCreate before
     * setupUI hands it to the adapters.
     */
    private Picasso mPicasso;

    //竞拍预告倒计时
    private TextView suiyuanhome_yghour = null;
    private TextView suiyuanhome_ygminute = null;
    private TextView suiyuanhome_ygsecond = null;

    //热门现货倒计时
    private TextView suiyuanhome_qglefttxt = null;
    /**
     * These labels, like the preview labels above, are found with findViewById in reloadView
     * rather than bound. They stay null until the first load finishes, and the timer skips a
     * countdown while its first label is null.
     */
    private TextView suiyuanhome_qghour = null;
    private TextView suiyuanhome_qgminute = null;
    private TextView suiyuanhome_qgsecond = null;
    /**
     * Set from every response. A non-null, non-empty value makes loadDataDelayed show the ban
     * dialog after the page is filled.
     */
    public String IsUserBanned = "";//返回标示，判断是否被封

    private boolean mIsFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before bind, bind must come before setupUI,
        // which touches bound views, and mPicasso must exist before setupUI passes it to the
        // adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangwan);

        ButterKnife.bind(this);

        mPicasso = Picasso.with(this);

        setupUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity from showing an options menu.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setRefreshing(true) starts the refresh state while the first loadDataDelayed runs.
        // Clearing the flag stops later starts from reloading.
        if (mIsFirstLoad) {
            mPullRefreshScrollView.setRefreshing(true);
            loadDataDelayed(); // the built pull-to-refresh calls no listener on setRefreshing
            mIsFirstLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        // The pending countdown post is removed before super so the runnable cannot touch views
        // and adapters after teardown.
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        super.onDestroy();
        // After unbind the bound fields are null, which is why the finallyDo step in
        // loadDataDelayed checks mPullRefreshScrollView for null.
        ButterKnife.unbind(this);
    }

    private void loadDataDelayed() {
        // just("1") only provides one emission to drive the map, and the string itself is ignored.
        // SFAPIHome.home_Homenew runs on an io thread, and its result is handled on the main
        // thread, where views may be changed.
        Subscription subscription = Observable.just("1")
                .map(new Func1<String, SRModel<HomeModel>>() {
                    @Override
                    public SRModel<HomeModel> call(String item) {
                        return SFAPIHome.home_Homenew();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(new Action0() {
                    @Override
                    public void call() {
                        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing())
                            mPullRefreshScrollView.onRefreshComplete();
                    }
                })
                .subscribe(new Action1<SRModel<HomeModel>>() {
                    @Override
                    public void call(SRModel<HomeModel> result) {
                        // A null result or null data leaves the previous data and views unchanged.
                        if (result != null && result.data != null) {
                            data = result.data;
                            // The main body stays hidden until the first usable response and stays
                            // visible after that.
                            if (mMainBody.getVisibility() != View.VISIBLE)
                                mMainBody.setVisibility(View.VISIBLE);

                            // reloadView runs before the ban check, so the page is filled even
                            // when the user is banned.
                            reloadView();
                            IsUserBanned = result.data.IsUserBanned;
                            if (IsUserBanned != null && !IsUserBanned.equals("")) {
                                // The dialog is shown on MainActivity.instance rather than on this
                                // activity. Its only button opens a chat with touserid 0 and type
                                // xunjia, prefilled with the user's nickname and the ban reason.
                                DialogUtil.show(MainActivity.instance, "您已被封禁", "原因是" + IsUserBanned, "申请解禁", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("touserid", 0);
                                        bundle.putString("type", "xunjia");
                                        bundle.putString("xunjiatext", "用户" + UserModel.currentUser().getNickName() + "申请解禁,封禁理由:" + IsUserBanned);
                                        ChatHelper.JumpToChat(MainActivity.instance, bundle);

                                    }
                                }, null, null);
                            }

                        }
                    }
                });
        // Registered with BaseActivity through addSubscription.
        addSubscription(subscription);
    }

    /**
     * Only attaches empty adapters and the refresh listener, and data arrives later through
     * reloadView. The type codes 1, 2, 3, 5 and 6 select the row layout and the tap target inside
     * CItemAdapter.
     */
    private void setupUI() {


        // PULL_FROM_START allows only pulling down from the top, and each pull fetches again
        // through loadDataDelayed.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDataDelayed();
            }
        });


        cpxsAdapter = new CItemAdapter(this, mPicasso, 1, new ArrayList<ItemModel>());
        // setExpanded(true) is applied to the expandable grids and lists that sit inside the
        // scroll view. The three yjjd grids are plain GridViews and do not get it.
        cpxsGridView.setExpanded(true);
        cpxsGridView.setAdapter(cpxsAdapter);

        zsxtAdapter = new CItemAdapter(this, mPicasso, 2, new ArrayList<ItemModel>());
        zsxtListView.setExpanded(true);
        zsxtListView.setAdapter(zsxtAdapter);

        jditemsAdapter = new CItemAdapter(this, mPicasso, 3, new ArrayList<ItemModel>());
        zjjdGridView.setExpanded(true);
        zjjdGridView.setAdapter(jditemsAdapter);

        jpjyAdapter = new CItemAdapter(this, mPicasso, 5, new ArrayList<ItemModel>());
        jpjyGridView.setExpanded(true);
        jpjyGridView.setAdapter(jpjyAdapter);

        // The three yjjd grids all use type 6, so they render alike and differ only in the arrays
        // reloadView gives them.
        yjjdShangWuAdapter = new CItemAdapter(this, mPicasso, 6, new ArrayList<ItemModel>());
        yjjdShWGridView.setAdapter(yjjdShangWuAdapter);

        yjjdWenXiangAdapter = new CItemAdapter(this, mPicasso, 6, new ArrayList<ItemModel>());
        yjjdWXGridView.setAdapter(yjjdWenXiangAdapter);

        yjjdPinChaAdapter = new CItemAdapter(this, mPicasso, 6, new ArrayList<ItemModel>());
        yjjdPChGridView.setAdapter(yjjdPinChaAdapter);

        jxzAdapter = new JingPaiAdapter(this, mPicasso, new ArrayList<ItemModel>());
        jxzListView.setExpanded(true);
        jxzListView.setAdapter(jxzAdapter);
    }

    /**
     * Expects data to be set with non-null arrays, and rebuilds every section from it on each
     * call. The countdown labels are found here, before LoadTimer1 runs at the end, so the first
     * tick sees them. Each call sets the click listeners again, replacing the earlier ones.
     */
    private void reloadView() {
        //添加广告
        List<AdEntity> adlist = new ArrayList<AdEntity>();
        for (int i = 0; i < data.TGDT.length; i++) {
            // The first banner's ads get the activity as context, while the second banner's ads
            // get the application context.
            AdEntity ad = new SFAd(this, data.TGDT[i]);
            adlist.add(ad);
        }
        bannerAdView.setAdList(adlist);


        List<AdEntity> adlistsuiyuan = new ArrayList<AdEntity>();
        for (int i = 0; i < data.ChuXiaoBanner1.length; i++) {
            AdEntity ad = new SFAd(ApplicationContext.get(), data.ChuXiaoBanner1[i]);
            adlistsuiyuan.add(ad);
        }
        suiyuanbannerAdView.setAdList(adlistsuiyuan);

        // Clearing before addAll replaces each section's rows, so a refresh does not append
        // duplicates.
        cpxsAdapter.clear();
        cpxsAdapter.addAll(data.CPJS);

        zsxtAdapter.clear();
        zsxtAdapter.addAll(data.ZSXT);

        jditemsAdapter.clear();
        jditemsAdapter.addAll(data.COJD);
        jpjyAdapter.clear();
        jpjyAdapter.addAll(data.JPJY);
        yjjdShangWuAdapter.clear();
        yjjdShangWuAdapter.addAll(data.YJSW);
        yjjdWenXiangAdapter.clear();
        yjjdWenXiangAdapter.addAll(data.YJWX);
        yjjdPinChaAdapter.clear();
        yjjdPinChaAdapter.addAll(data.YJPC);
        jxzAdapter.clear();
        jxzAdapter.addAll(data.JPJX);
        // The RQCJ adapter is built on the first load because its constructor needs the array.
        // After that, setItems swaps the array and notifies the list.
        if (rqcjAdapter == null) {
            rqcjAdapter = new RenQiCangJiaAdapter(this, 0, data.RQCJ);
            rqcjListView.setExpanded(true);
            rqcjListView.setAdapter(rqcjAdapter);
        } else {
            rqcjAdapter.setItems(data.RQCJ);
        }
        // These must be found before LoadTimer1, because the timer's QiangGou countdown only runs
        // once suiyuanhome_qghour is non-null.
        suiyuanhome_qglefttxt = (TextView) findViewById(R.id.suiyuanhome_qglefttxt);
        suiyuanhome_qghour = (TextView) findViewById(R.id.suiyuanhome_qghour);
        suiyuanhome_qgminute = (TextView) findViewById(R.id.suiyuanhome_qgminute);
        suiyuanhome_qgsecond = (TextView) findViewById(R.id.suiyuanhome_qgsecond);

        // Rebuilds the QiangGou pages from the fresh data before the rest of the section listeners
        // are set.
        LoadQiangGou();
        LinearLayout allcangpin = (LinearLayout) findViewById(R.id.allcangpin);
        allcangpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplicationContext.get(), AllCangPinActivity.class);
                startActivity(intent);
            }
        });
        suiyuanhome_yghour = (TextView) findViewById(R.id.suiyuanhome_yghour);
        suiyuanhome_ygminute = (TextView) findViewById(R.id.suiyuanhome_ygminute);
        suiyuanhome_ygsecond = (TextView) findViewById(R.id.suiyuanhome_ygsecond);
        LoadJPXG();
        LinearLayout suiyuanhome_conjpall = (LinearLayout) findViewById(R.id.suiyuanhome_conjpall);
        suiyuanhome_conjpall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent allJingPaiActivity = new Intent(ApplicationContext.get(), AllJingPaiActivity.class);
                startActivity(allJingPaiActivity);
            }
        });

        RelativeLayout allzjcon = (RelativeLayout) findViewById(R.id.allzjcon);
        allzjcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent allYiJieYuanActivity = new Intent(ApplicationContext.get(), ZhunJiaListActivity.class);
                startActivity(allYiJieYuanActivity);
            }
        });
        TextView shangwan_jiarennum_text = (TextView) findViewById(R.id.shangwan_jiarennum_text);
        // The %d format requires TotalUsers to be an integral value.
        shangwan_jiarennum_text.setText(String.format("目前共有家人: %d人", data.TotalUsers));


        ZJJDPager zjjdpager = (ZJJDPager) findViewById(R.id.shangwan_ZJJDPager);
        // The ZJJD array is passed to the custom pager as a list.
        zjjdpager.setUserList(Arrays.asList(data.ZJJD));

        View allcqcjcon = findViewById(R.id.allcqcjcon);
        allcqcjcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a local broadcast carrying tab 3 and childtab 1. A receiver registered for
                // this action elsewhere does the switch, because this activity registers none.
                Intent intent = new Intent("com.torvetra.main.tab");
                intent.putExtra("tab", 3);
                intent.putExtra("childtab", 1);
                LocalBroadcastManager.getInstance(ShangWanActivity.this).sendBroadcast(intent);

            }
        });

        // Started last so that data and every countdown label are in place before the first tick.
        // LoadTimer1 also cancels the loop from any earlier reload.
        LoadTimer1();

        // Scrolls the inner ScrollView back to the top after every reload.
        ScrollView shangwanRefreshScrollView = mPullRefreshScrollView.getRefreshableView();
        shangwanRefreshScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Splits QiangGouItems into pages of PAGE_SIZE and gives each page its own GridView inside
     * qianggouPager. For example, 7 items give 7 % 3 = 1, so PageCount = 7 / 3 + 1 = 3, and the
     * pages hold items 0-2, 3-5 and 6. With 6 items there are 6 / 3 = 2 full pages, and with 0
     * items there are no pages.
     */
    private void LoadQiangGou() {
        int PageCount;
        if (data.QiangGouItems.length % QiangGouGVAdapter.PAGE_SIZE == 0) {
            // Both operands are ints, so the division truncates before Math.ceil sees it. The
            // remainder test above supplies the extra page for a partial last group.
            PageCount = (int) Math.ceil(data.QiangGouItems.length / QiangGouGVAdapter.PAGE_SIZE);
        } else {
            PageCount = (int) Math.ceil(data.QiangGouItems.length / QiangGouGVAdapter.PAGE_SIZE) + 1;
        }

        final ArrayList<GridView> mLists = new ArrayList<GridView>();

        ArrayList<ItemModel> pagedata;

        // Looked up again by the same id that is bound in onCreate.
        qianggouPager = (ViewPager) findViewById(R.id.qianggouPager);
        for (int i = 0; i < PageCount; i++) {
            pagedata = new ArrayList<ItemModel>();
            // The j < length bound ends the last page early when the items do not fill it.
            for (int j = i * QiangGouGVAdapter.PAGE_SIZE; j < (i + 1) * QiangGouGVAdapter.PAGE_SIZE && j < data.QiangGouItems.length; j++) {
                pagedata.add(data.QiangGouItems[j]);
            }

            GridView gv = new GridView(this);
            // Each page gets a new QiangGouGVAdapter over its own slice of the items.
            gv.setAdapter(new QiangGouGVAdapter(this, pagedata));
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(QiangGouGVAdapter.NUMOFCOLUMN);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setHorizontalSpacing(8);
            gv.setVerticalSpacing(4);
            mLists.add(gv);
        }

        // The adapter serves the prebuilt GridViews in mLists. instantiateItem adds a page's view
        // and returns that same view as its key, so isViewFromObject can compare by identity.
        // destroyItem removes the view so it can be added again when the user pages back.
        qianggouPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mLists.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mLists.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inserting at index 0 does not change the page order, because the pager lays out
                // pages by position rather than by child order.
                container.addView(mLists.get(position), 0);
                return mLists.get(position);
            }
        });
        // Each reload starts the pager back at the first page.
        qianggouPager.setCurrentItem(0);
        LinearLayout suiyuanhome_conqgall = (LinearLayout) findViewById(R.id.suiyuanhome_conqgall);
        suiyuanhome_conqgall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web page's address carries the current user id and the current time in
                // milliseconds as query values.
                Intent newintent = new Intent(ShangWanActivity.this, WebBrowserActivity.class);
                newintent.putExtra("weburl", "http://www.portal.example/mobile/snapping.aspx?clienttype=android&userid=" + UserModel.currentUser().getId() + "&t=" + System.currentTimeMillis());
                startActivity(newintent);

            }
        });
    }

    /**
     * 加载竞拍预告条目
     */
    private void LoadJPXG() {
        // removeAllViews drops the cards from the previous reload first, so refreshes do not stack
        // them.
        LinearLayout suiyuanhome_conjpyg = (LinearLayout) findViewById(R.id.suiyuanhome_conjpyg);
        LayoutInflater inflater = LayoutInflater.from(suiyuanhome_conjpyg.getContext());
        suiyuanhome_conjpyg.removeAllViews();
        ItemModel item;
        // 设置项目view
        LinearLayout.LayoutParams params;
        // Each card takes a third of the screen width minus 8 for its 4-unit side margins, so
        // three cards fill one width. For a width of 1080 that is 360 - 8 = 352 per card, plus 8
        // of margin, for 360 each.
        int tmp_width = ScreenUtil.getWidth() / 3;
        for (int i = 0; i < data.JPYG.length; i++) {
            item = data.JPYG[i];
            // Inflated with a null parent, so the layout params are supplied by hand just below.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_jingpaiyugao, null);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = (tmp_width - 8);
            params.setMargins(4, 4, 4, 4);
            view.setLayoutParams(params);

            TextView item_jingpaiuogao_date = (TextView) view.findViewById(R.id.item_jingpaiuogao_date);
            // Month and day are each shown with two digits, taken from the item's timer date.
            item_jingpaiuogao_date.setText(String.format("%02d月 %02d日", TimeUtil.getMonth(item.getTimerDate()), TimeUtil.getDay(item.getTimerDate())));

            ImageView item_jingpaiuogao_picture = (ImageView) view.findViewById(R.id.item_jingpaiuogao_picture);
            mPicasso.load(StringUtil.ImageUrlS(item.getThumbPicture())).into(item_jingpaiuogao_picture);

            TextView item_jingpaiuogao_title = (TextView) view.findViewById(R.id.item_jingpaiuogao_title);
            item_jingpaiuogao_title.setText(item.getTitle());

            TextView item_jingpaiuogao_price = (TextView) view.findViewById(R.id.item_jingpaiuogao_price);
            item_jingpaiuogao_price.setText(item.getStartPrice() + "元起拍");

            // The tag carries the date string that gotoAuctionDetailB reads back, so every card
            // with the same date opens the same list.
            view.setTag(TimeUtil.dateToStringYYYYMMDD(item.getTimerDate()));
            view.setOnClickListener(gotoAuctionDetailB);

            suiyuanhome_conjpyg.addView(view);
        }
    }

    /**
     * Called from reloadView on the main thread, so the new Handler and its ticks also run there.
     * Any earlier runnable is removed first, so repeated reloads keep only one loop alive. The
     * first tick comes after 3 ms, and each tick reposts itself after 1000 ms until it is removed.
     */
    private synchronized void LoadTimer1() {
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                //竞拍预告的倒计时
                if (suiyuanhome_yghour != null && data != null && data.JPYG.length > 0) {
                    ItemModel m = data.JPYG[0];
                    long millisUntilFinished = m.getTimerDate().getTime() - System.currentTimeMillis();
                    // At one second or less the labels keep their last text rather than switching
                    // to zero.
                    if (millisUntilFinished > 1000) {
                        int hours = (int) (millisUntilFinished / (60 * 60 * 1000));
                        int minutes = (int) ((millisUntilFinished / (60 * 1000)) % 60);
                        int seconds = ((int) (millisUntilFinished / 1000)) % 60;
                        suiyuanhome_yghour.setText(String.format("%02d", hours));
                        suiyuanhome_ygminute.setText(String.format("%02d", minutes));
                        suiyuanhome_ygsecond.setText(String.format("%02d", seconds));
                    }
                }

                //热门现货的倒计时
                if (suiyuanhome_qghour != null && data != null && data.QiangGou != null) {
                    // Before StartTime the label counts toward the start, and after it toward
                    // EndTime. Once EndTime has passed, millisLeft is negative, so the numbers
                    // show zero and the label stays on the end text.
                    boolean isstarted = (data.QiangGou.StartTime.getTime() < System.currentTimeMillis());
                    suiyuanhome_qglefttxt.setText(isstarted ? "距离结束" : "距离开始");
                    long millisLeft;
                    if (isstarted) {
                        millisLeft = data.QiangGou.EndTime.getTime() - System.currentTimeMillis();
                    } else {
                        millisLeft = data.QiangGou.StartTime.getTime() - System.currentTimeMillis();
                    }
                    // Uses the same hour, minute and second split as the preview countdown above,
                    // and any value of 1000 ms or less takes the zero branch.
                    if (millisLeft > 1000) {
                        int hours = (int) (millisLeft / (60 * 60 * 1000));
                        int minutes = (int) ((millisLeft / (60 * 1000)) % 60);
                        int seconds = ((int) (millisLeft / 1000)) % 60;
                        suiyuanhome_qghour.setText(String.format("%02d", hours));
                        suiyuanhome_qgminute.setText(String.format("%02d", minutes));
                        suiyuanhome_qgsecond.setText(String.format("%02d", seconds));
                    }
                    else {
                        suiyuanhome_qghour.setText("00");
                        suiyuanhome_qgminute.setText("00");
                        suiyuanhome_qgsecond.setText("00");
                    }
                }
                // Also refreshes the countdown on every row holder that JingPaiAdapter has created
                // so far.
                jxzAdapter.updateTimeRemaining();
                // Reposting from inside run keeps the loop going. Removing timerRunnable from the
                // handler is how LoadTimer1 and onDestroy stop it.
                timerHandler.postDelayed(this, 1000);
            }
        };
        timerHandler.postDelayed(timerRunnable, 3);
    }

    @OnClick({
            R.id.shangwan_jingdi_shangwu_btn,
            R.id.shangwan_jingdi_wenxiang_btn,
            R.id.shangwan_jingdi_pincha_btn
    })
    public void btnJingDiClick(View v) {
        // An id that matches no case keeps tab 0.
        int tabIndex = 0;
        switch (v.getId()) {
            case R.id.shangwan_jingdi_shangwu_btn:
                tabIndex = 0;
                break;
            case R.id.shangwan_jingdi_wenxiang_btn:
                tabIndex = 1;
                break;
            case R.id.shangwan_jingdi_pincha_btn:
                tabIndex = 2;
                break;

        }
        // The chosen tab reaches YaJiJingDi as the tabindex extra: 0, 1 or 2 for the three
        // buttons.
        Intent newintent = new Intent(this, YaJiJingDi.class);
        newintent.putExtra("tabindex", tabIndex);
        startActivity(newintent);

    }

    @OnClick(R.id.shangwan_cy_btn)
    public void shangwan_cy_btnClick(View v) {
        // Opens ChanMusicListActivity with no extras.
        Intent newintent = new Intent(this, ChanMusicListActivity.class);
        startActivity(newintent);
    }

    @OnClick(R.id.shangwan_reg_text)
    public void shangwan_reg_textClick(View v) {

        // Opens RegisterAActivity with no extras.
        Intent newintent = new Intent(this, RegisterAActivity.class);
        startActivity(newintent);
    }

    @OnClick(R.id.shangwan_search)
    public void shangwan_searchClick(View v) {
        Intent newintent = new Intent(this, WebBrowserActivity.class);
        // The search page's address carries the current time and the current user id as query
        // values.
        newintent.putExtra("weburl", "http://www.portal.example/mobile/search.aspx?clienttype=android&t=" + System.currentTimeMillis() + "&userid=" + UserModel.currentUser().getId());
        startActivity(newintent);
    }

    @OnClick(R.id.nav_right_fenlei)
    public void nav_right_fenleihClick(View v) {
        // Opens FenLeiActivity with no extras.
        Intent newintent = new Intent(this, FenLeiActivity.class);
        startActivity(newintent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not key repeats. It sends the user to the home screen
        // with a HOME intent and returns true, so this activity is not finished and keeps its
        // loaded data.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Every other key returns false without reaching the superclass handler.
        return false;
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the
     * listener already exists when LoadJPXG attaches it to the cards.
     */
    private View.OnClickListener gotoAuctionDetailB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens ListJPYGActivity with the tapped card's date string as itemTimerDate.
            Intent detail = new Intent(ApplicationContext.get(), ListJPYGActivity.class);
            String itemTimerDate = (String) v.getTag();
            detail.putExtra("itemTimerDate", itemTimerDate);
            startActivity(detail);
        }
    };


    /**
     * One adapter serves five sections, and mItemType picks the row layout, which holder fields
     * are filled and which detail screen a tap opens. It is static, so it reaches the app only
     * through getContext().
     */
    private static class CItemAdapter extends ArrayAdapter<ItemModel> {
        private int mItemType = 0;
        private Picasso mPicasso;

        public CItemAdapter(Context context, Picasso picasso, int itemtype, ArrayList<ItemModel> objects) {
            // Resource 0 is passed because getView is overridden and inflates its own layouts.
            super(context, 0, objects);
            mPicasso = picasso;
            mItemType = itemtype;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView combines two steps: getVAH supplies a view and its holder, and setupView
            // fills them from the item.
            final ItemModel item = getItem(position);
            VAH vah = getVAH(convertView, parent);
            setupView(vah.ViewHolder, vah.View, item);
            return vah.View;
        }

        /**
         * A recycled view brings its holder through its tag. Otherwise the layout for mItemType is
         * inflated, and only the fields that layout has are looked up, leaving the rest null.
         * getVAH handles only types 1, 2, 3, 5 and 6, and any other type returns null.
         */
        private VAH getVAH(View view, ViewGroup parent) {
            VAH vah = new VAH();
            if (view != null) {
                vah.View = view;
                vah.ViewHolder = (ViewHolder) view.getTag();
            } else {
                vah.ViewHolder = new ViewHolder();
                switch (mItemType) {
                    case 1: {
                        vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_cangpin_home, parent, false);
                        vah.ViewHolder.username = (TextView) vah.View.findViewById(R.id.item_cangpin_username);
                        vah.ViewHolder.userlevel = (TextView) vah.View.findViewById(R.id.item_cangpin_userlevel_text);
                        vah.ViewHolder.cmmts = (TextView) vah.View.findViewById(R.id.item_cangpin_cmmts);
                        vah.ViewHolder.views = (TextView) vah.View.findViewById(R.id.item_cangpin_views);
                        vah.ViewHolder.picture = (ImageView) vah.View.findViewById(R.id.item_cangpin_home_picture);
                        vah.ViewHolder.avatar = (UserButton) vah.View.findViewById(R.id.item_cangpin_home_avatar);
                        vah.ViewHolder.jing = (ImageView) vah.View.findViewById(R.id.item_cangpin_jing);
                    }
                    break;
                    case 2: {
                        vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_xuetang_home, parent, false);
                        vah.ViewHolder.username = (TextView) vah.View.findViewById(R.id.item_xuetang_username);
                        vah.ViewHolder.userlevel = (TextView) vah.View.findViewById(R.id.item_xuetang_userlevel_text);
                        vah.ViewHolder.cmmts = (TextView) vah.View.findViewById(R.id.item_xuetang_cmmts);
                        vah.ViewHolder.views = (TextView) vah.View.findViewById(R.id.item_xuetang_views);
                        vah.ViewHolder.title = (TextView) vah.View.findViewById(R.id.item_xuetang_home_title);
                        vah.ViewHolder.picture = (ImageView) vah.View.findViewById(R.id.item_xuetang_home_picture);
                        vah.ViewHolder.avatar = (UserButton) vah.View.findViewById(R.id.item_cangpin_home_avatar);
                        vah.ViewHolder.jing = (ImageView) vah.View.findViewById(R.id.item_cangpin_jing);
                    }
                    break;
                    case 3: {
                        vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_jianding_home, parent, false);
                        vah.ViewHolder.title = (TextView) vah.View.findViewById(R.id.item_jianding_home_title);
                        vah.ViewHolder.picture = (ImageView) vah.View.findViewById(R.id.item_jianding_picture);
                        vah.ViewHolder.icon_real = (ImageView) vah.View.findViewById(R.id.item_jianding_real);
                        vah.ViewHolder.icon_faked = (ImageView) vah.View.findViewById(R.id.item_jianding_faked);
                    }
                    break;
                    case 5: {
                        vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_suiyuan_home, parent, false);
                        vah.ViewHolder.cmmts = (TextView) vah.View.findViewById(R.id.item_suiyuan_cmmts);
                        vah.ViewHolder.views = (TextView) vah.View.findViewById(R.id.item_suiyuan_views);
                        vah.ViewHolder.title = (TextView) vah.View.findViewById(R.id.item_suiyuan_home_title);
                        vah.ViewHolder.picture = (ImageView) vah.View.findViewById(R.id.item_suiyuan_picture);
                        vah.ViewHolder.jing = (ImageView) vah.View.findViewById(R.id.item_suiyuan_jing);
                        vah.ViewHolder.price = (TextView) vah.View.findViewById(R.id.item_suiyuan_home_price_member);
                    }
                    break;
                    case 6: {
                        vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_yjjd_home, parent, false);
                        vah.ViewHolder.title = (TextView) vah.View.findViewById(R.id.item_yjjd_title);
                        vah.ViewHolder.picture = (ImageView) vah.View.findViewById(R.id.item_yjjd_picture);
                    }
                    break;
                    default:
                        return null;
                }
                // Storing the holder as the tag is what lets the recycled branch skip the
                // findViewById calls.
                vah.View.setTag(vah.ViewHolder);
            }
            return vah;
        }

        /**
         * First comes the type-specific step: a click listener for this item, plus extra fields
         * for types 3, 5 and 6. Then the shared step fills whichever holder fields are non-null.
         * The listener is replaced on every call, so a recycled row opens the item it now shows.
         */
        private void setupView(ViewHolder viewHolder, View view, final ItemModel item) {
            switch (mItemType) {
                case 1:
                    //最新藏品上的跳转
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detail = new Intent(getContext(), DetailCangPinActivity.class);
                            detail.putExtra("itemId", item.getId());
                            getContext().startActivity(detail);
                        }
                    });
                    break;
                case 2:
                    //最新学堂上的跳转
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detail = new Intent(getContext(), DetailXueTangActivity.class);
                            detail.putExtra("itemId", item.getId());
                            getContext().startActivity(detail);
                        }
                    });
                    break;
                case 3:
                    //最新鉴定里面的跳转
                    viewHolder.icon_real.setVisibility((item.getIsReal() == 1) ? View.VISIBLE : View.INVISIBLE);
                    viewHolder.icon_faked.setVisibility((item.getIsReal() == 2) ? View.VISIBLE : View.INVISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detail = new Intent(getContext(), DetailJianDingActivity.class);
                            detail.putExtra("itemId", item.getId());
                            getContext().startActivity(detail);
                        }
                    });
                    break;
                case 5:
                    // The member price gets a currency prefix and is formatted as an integer.
                    viewHolder.price.setText(String.format("¥%d", item.getMemberPrice()));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detail = new Intent(getContext(), DetailSuiYuanActivity.class);
                            detail.putExtra("itemId", item.getId());
                            getContext().startActivity(detail);
                        }
                    });
                    break;
                case 6:
                    // Replaces the model's title with text built from the heart count, and the
                    // shared title line below then displays that text. Because the model itself is
                    // changed, anything else that reads this item's title sees the new text.
                    item.setTitle(String.format("%d人喜欢", item.getHearts()));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent detail = new Intent(getContext(), DetailSuiYuanActivity.class);
                            detail.putExtra("itemId", item.getId());
                            getContext().startActivity(detail);
                        }
                    });
                    break;
            }

            // Each shared field is filled only when the chosen layout supplied it. For type 6, for
            // example, only the title and the picture are filled.
            if (viewHolder.username != null) viewHolder.username.setText(item.getUser().getNickName());
            if (viewHolder.userlevel != null) viewHolder.userlevel.setText(item.getUser().nameWithLevel(-1));
            // Appending "" turns the counts into strings, so setText does not read an int as a
            // resource id.
            if (viewHolder.cmmts != null) viewHolder.cmmts.setText(item.getComments() + "");
            if (viewHolder.views != null) viewHolder.views.setText(item.getViews() + "");

            if (viewHolder.title != null) viewHolder.title.setText(item.getTitle() + "");
            if (viewHolder.avatar != null) viewHolder.avatar.setUserp(item.getUser());
            // The jing icon shows only when getRankL is 1, and otherwise it is hidden while
            // keeping its space.
            if (viewHolder.jing != null) viewHolder.jing.setVisibility((item.getRankL() == 1) ? View.VISIBLE : View.INVISIBLE);

            // The thumbnail value goes through StringUtil.ImageUrlM, and the placeholder shows
            // until Picasso has loaded the image.
            if (viewHolder.picture != null) mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture()))
                    .placeholder(R.drawable.bg_placeholder)
                    .into(viewHolder.picture);
        }

        /**
         * Pairs the row view with its holder so getVAH can return both at once.
         */
        static class VAH {
            ViewHolder ViewHolder;
            View View;
        }

        static class ViewHolder {
            TextView username;   //用户名
            TextView userlevel;  //用户等级
            TextView cmmts;      //评论数
            TextView views;      //查看数

            TextView title;      //标题/名称,报价员标题

            ImageView picture;   //图片

            UserButton avatar;   //头像
            ImageView jing;      //是否显示晶图

            ImageView icon_real; //是否真品
            ImageView icon_faked;//是否假货

            TextView price;      //价格

        }
    }

    /**
     * A non-static inner class, because getView uses the activity's getLayoutInflater. It keeps
     * its own array and overrides getCount and getItem to read from it, so rows always come from
     * the array most recently given to setItems.
     */
    private class RenQiCangJiaAdapter extends ArrayAdapter<UserModel> {
        protected UserModel[] rqcjItems;

        private RenQiCangJiaAdapter(Context context, int resource, UserModel[] objects) {
            super(context, resource, objects);
            rqcjItems = objects;
        }

        /**
         * Swapping the array and notifying lets reloadView reuse this adapter across refreshes.
         */
        public void setItems(UserModel[] items) {
            rqcjItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rqcjItems.length;
        }

        @Override
        public UserModel getItem(int position) {
            return rqcjItems[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused through convertView, but with no holder every child view is looked
            // up again on each call.
            if (view == null) view = getLayoutInflater().inflate(R.layout.item_user_home, null);
            final UserModel item = getItem(position);
            ((TextView) view.findViewById(R.id.item_user_home_username)).setText(item.getNickName());
            ((TextView) view.findViewById(R.id.item_user_userlevel_text)).setText(item.nameWithLevel(-1));
            ((TextView) view.findViewById(R.id.item_user_hearts)).setText(item.getUserStats().Fans + "");
            ((TextView) view.findViewById(R.id.item_user_views)).setText(item.getViews() + "");
            TextView indexTextView = (TextView) view.findViewById(R.id.item_user_index);
            // The rank shown starts at 1, so position 0 displays 1.
            indexTextView.setText(position + 1 + "");
            // Positions 0 to 2 (ranks 1 to 3) get the gold medal and all later positions get red.
            // The background is set on every call because a recycled row may carry the other one.
            if (position >= 3) {
                indexTextView.setBackgroundResource(R.drawable.icon_medal_red);
            } else {
                indexTextView.setBackgroundResource(R.drawable.icon_medal_gold);
            }
            final UserButton avatar = ((UserButton) view.findViewById(R.id.item_user_avatar));
            avatar.setUserp(item);

            // 100% clickable
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    avatar.callOnClick();
                }
            });
            return view;
        }
    }


    /**
     * Draws auction rows and records each holder it creates in lstHolders. updateTimeRemaining can
     * then refresh every countdown without rebinding the rows. The adapter is static and reaches
     * the app only through getContext().
     */
    private static class JingPaiAdapter extends ArrayAdapter<ItemModel> {

        private Picasso mPicasso;
        /**
         * Holders are only added, one for each inflated row. The item field of each holder tracks
         * the item last bound to its view.
         */
        private List<ViewHolder> lstHolders = new ArrayList<ViewHolder>();

        public JingPaiAdapter(Context context, Picasso picasso, ArrayList<ItemModel> objects) {
            super(context, 0, objects);
            mPicasso = picasso;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemModel item = getItem(position);
            VAH vah = getVAH(convertView, parent);
            setupView(vah.ViewHolder, vah.View, item);
            return vah.View;
        }

        /**
         * Called once a second by the activity's timer on the main thread. It reruns processJPItem
         * with the item and views stored in each holder.
         */
        public void updateTimeRemaining() {
            for (ViewHolder holder : lstHolders) {
                processJPItem(holder.item, holder.item_jingpai_lefttimer_text, holder.item_jingpai_jingpai_btn, holder.item_jingpai_status_text);
            }
        }

        private VAH getVAH(View view, ViewGroup parent) {
            VAH vah = new VAH();
            if (view != null) {
                vah.View = view;
                vah.ViewHolder = (ViewHolder) view.getTag();
            } else {
                vah.ViewHolder = new ViewHolder();
                vah.View = LayoutInflater.from(getContext()).inflate(R.layout.item_jingpai, parent, false);
                vah.ViewHolder.item_jingpai_picture = (ImageView) vah.View.findViewById(R.id.item_jingpai_picture);
                vah.ViewHolder.item_jingpai_price_market = (TextView) vah.View.findViewById(R.id.item_jingpai_price_market);
                vah.ViewHolder.item_jingpai_price_start = (TextView) vah.View.findViewById(R.id.item_jingpai_price_start);
                vah.ViewHolder.item_jingpai_price_current = (TextView) vah.View.findViewById(R.id.item_jingpai_price_current);
                vah.ViewHolder.item_jingpai_title = (TextView) vah.View.findViewById(R.id.item_jingpai_title);
                vah.ViewHolder.item_jingpai_cmmts = (TextView) vah.View.findViewById(R.id.item_jingpai_cmmts);
                vah.ViewHolder.item_jingpai_views = (TextView) vah.View.findViewById(R.id.item_jingpai_views);
                vah.ViewHolder.item_jingpai_avatar = (UserButton) vah.View.findViewById(R.id.item_jingpai_avatar);
                vah.ViewHolder.item_jingpai_username = (TextView) vah.View.findViewById(R.id.item_jingpai_username);
                vah.ViewHolder.item_jingpai_userlevel_text = (TextView) vah.View.findViewById(R.id.item_jingpai_userlevel_text);
                vah.ViewHolder.item_jingpai_lefttimer_text = (TextView) vah.View.findViewById(R.id.item_jingpai_lefttimer_text);
                vah.ViewHolder.item_jingpai_jingpai_btn = (Button) vah.View.findViewById(R.id.item_jingpai_jingpai_btn);
                vah.ViewHolder.item_jingpai_status_text = (TextView) vah.View.findViewById(R.id.item_jingpai_status_text);
                vah.View.setTag(vah.ViewHolder);
                // Additions happen while holding the list's lock.
                synchronized (lstHolders) {
                    lstHolders.add(vah.ViewHolder);
                }
            }
            return vah;
        }

        private void setupView(ViewHolder viewHolder, View view, final ItemModel item) {
            // The countdown state is set first, and holder.item is set at the end of this method.
            // Both happen in one main-thread call, the same thread as the timer, so a tick never
            // sees a holder halfway through binding.
            processJPItem(item, viewHolder.item_jingpai_lefttimer_text, viewHolder.item_jingpai_jingpai_btn, viewHolder.item_jingpai_status_text);

            mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture())).placeholder(R.drawable.bg_placeholder).into(viewHolder.item_jingpai_picture);
            viewHolder.item_jingpai_price_market.setText("市场价: ¥" + item.getMarketPrice());
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags and crosses out
            // the market price.
            viewHolder.item_jingpai_price_market.setPaintFlags(
                    viewHolder.item_jingpai_price_market.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
            );
            viewHolder.item_jingpai_price_start.setText("起拍价: ¥" + item.getStartPrice());
            viewHolder.item_jingpai_price_current.setText("拍卖价: ¥" + item.getResultPrice());
            viewHolder.item_jingpai_title.setText(item.getTitle());
            viewHolder.item_jingpai_cmmts.setText(item.getComments() + "");
            viewHolder.item_jingpai_views.setText(item.getViews() + "");
            viewHolder.item_jingpai_avatar.setUserp(item.getUser());
            viewHolder.item_jingpai_username.setText(item.getUser().getNickName());
            viewHolder.item_jingpai_userlevel_text.setText(item.getUser().nameWithLevel(-1));

            viewHolder.item_jingpai_jingpai_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent detail = new Intent(getContext(), DetailJingPaiActivity.class);
                    detail.putExtra("itemId", item.getId());
                    getContext().startActivity(detail);

                }
            });
            // Recorded so that updateTimeRemaining counts down the item this possibly recycled
            // view now shows.
            viewHolder.item = item;
        }

        /**
         * With more than 1000 ms left before the auction end, it shows the item's countdown text
         * and the bid button, blanks the status and returns true. Otherwise it blanks the timer,
         * hides the button, shows the ended status and returns false. For example, an end time 800
         * ms away already counts as ended.
         */
        private boolean processJPItem(ItemModel item, TextView item_jingpai_lefttimer_text, Button item_jingpai_jingpai_btn, TextView item_jingpai_status_text) {
            if (item.getAuctionEndTime().getTime() - System.currentTimeMillis() > 1000) {
                item_jingpai_lefttimer_text.setText(item.getAuctionCountDownTimerText());
                if (item_jingpai_jingpai_btn != null) {
                    item_jingpai_jingpai_btn.setVisibility(View.VISIBLE);
                }
                if (item_jingpai_status_text != null) {
                    item_jingpai_status_text.setText("");
                }
                return true;
            } else {
                // auction is ended
                if (item_jingpai_lefttimer_text != null) {
                    item_jingpai_lefttimer_text.setText("");
                }

                // 隐藏竞拍按钮
                if (item_jingpai_jingpai_btn != null) {
                    // INVISIBLE keeps the button's space, so the row's layout does not shift when
                    // an auction ends.
                    item_jingpai_jingpai_btn.setVisibility(View.INVISIBLE);
                }

                // 显示结束状态
                if (item_jingpai_status_text != null) {
                    item_jingpai_status_text.setText("已结束");
                }

                return false;
            }
        }

        static class VAH {
            ViewHolder ViewHolder;
            View View;
        }

        static class ViewHolder {
            TextView item_jingpai_username;   //用户名
            TextView item_jingpai_userlevel_text;   //用户等级

            ImageView item_jingpai_picture;           //物品图片
            TextView item_jingpai_title;              //物品标题
            TextView item_jingpai_cmmts;              //物品评论数
            TextView item_jingpai_views;              //物品查看数

            UserButton item_jingpai_avatar;           //头像

            TextView item_jingpai_price_market;       //市场价
            TextView item_jingpai_price_start;        //起拍价
            TextView item_jingpai_price_current;      //当前拍卖价

            TextView item_jingpai_lefttimer_text;     //倒计时
            Button item_jingpai_jingpai_btn;          //竞拍按钮
            TextView item_jingpai_status_text;        //竞拍状态

            ItemModel item;
        }

    }

    /**
     * A non-static inner class: it inflates rows with the activity's layout inflater and loads
     * images with the activity's mPicasso. Each instance serves one page slice built in
     * LoadQiangGou.
     */
    public class QiangGouGVAdapter extends BaseAdapter {
        // 一个页卡上显示3个
        public static final int PAGE_SIZE = 3;
        /**
         * NUMOFCOLUMN equals PAGE_SIZE, so each page LoadQiangGou builds fills exactly one row of
         * its grid.
         */
        public static final int NUMOFCOLUMN = 3;

        private ArrayList<ItemModel> mLists;
        private Context mContext;

        public QiangGouGVAdapter(Context pContext, ArrayList<ItemModel> data) {
            mContext = pContext;
            mLists = data;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, but their children are found again on each call.
            View view = convertView;
            if (view == null) {
                view = ShangWanActivity.this.getLayoutInflater().inflate(R.layout.item_qianggouyugao, null);
            }
            final ItemModel item = (ItemModel) getItem(position);

            ImageView item_qianggouyugao_picture = (ImageView) view.findViewById(R.id.item_qianggouyugao_picture);
            mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture())).into(item_qianggouyugao_picture);
            TextView item_qianggouyugao_title = (TextView) view.findViewById(R.id.item_qianggouyugao_title);
            item_qianggouyugao_title.setText(item.getTitle());
            TextView item_qianggouyugao_price = (TextView) view.findViewById(R.id.item_qianggouyugao_price);
            item_qianggouyugao_price.setText("¥" + item.getMemberPrice());
            ImageView item_qianggouyugao_qgicon = (ImageView) view.findViewById(R.id.item_qianggouyugao_qgicon);
            // The icon is made visible on every bind, whatever state a recycled view had.
            item_qianggouyugao_qgicon.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newintent = new Intent(ShangWanActivity.this, WebBrowserActivity.class);
                    // Every item opens the same page, built from the current user id and the time.
                    // The tapped item is not passed along.
                    newintent.putExtra("weburl", "http://www.portal.example/mobile/snapping.aspx?clienttype=android&userid=" + UserModel.currentUser().getId() + "&t=" + System.currentTimeMillis());
                    startActivity(newintent);
                }
            });
            return view;
        }
    }
}
