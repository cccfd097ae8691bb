/*
 * Shows a category page with three horizontally paged grids, filled from the QiangGouItems,
 * JingPaiItems and FenLei arrays of a FenLeiPageModel. On creation the layout is wired and the
 * pull-to-refresh scroll view is hidden, and 500 ms later a first load starts; every pull from the
 * top repeats that load. loadDataDelayed asks SFAPIItem.getfenlei for the page data, stores it in
 * the shared data field when the response code is 0, and then calls reloadView. Each Load method
 * splits one array into pages, builds one GridView per page with a nested BaseAdapter, and sets a
 * PagerAdapter over those views. Tapping a cell opens WebBrowserActivity or DetailJingPaiActivity.
 */
package com.torvetra.android.torvetra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.FenLeiPageModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商品分类页面
 */
public class FenLeiActivity extends BaseFragmentActivity {

    /**
     * The three pager fields are filled by ButterKnife.bind in onCreate and assigned again by
     * findViewById in the Load methods, in both cases from the same ids.
     */
    @Bind(R.id.qianggouPager)
    ViewPager qianggouPager;
    @Bind(R.id.jingpaiPager)
    ViewPager jingpaiPager;
    @Bind(R.id.fenleiPager)
    ViewPager fenleiPager;

    protected PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Stays null until a response with code 0 arrives; reloadView and the Load methods read it
     * without checks, so they may run only after it is set.
     */
    protected FenLeiPageModel data = null;
    private Picasso mPicasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs the generated unbind, which sets the three pager fields back to null.
        ButterKnife.unbind(this);
    }

    private void initComponent() {

        TextView  titleText = (TextView)findViewById(R.id.title_navigation_text);
        titleText.setText("分类");

        ImageButton nav_left = (ImageButton)findViewById(R.id.nav_left);
        nav_left.setVisibility(View.VISIBLE);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

        // Only a pull down from the top of the scroll view starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDataDelayed();
            }
        });

        // The content stays hidden until the first response reaches onSuccess, which makes it
        // visible again.
        mPullRefreshScrollView.getRefreshableView().setVisibility(View.INVISIBLE);

        // Starting the refresh 500 ms after creation shows the pull indicator while the first
        // loadDataDelayed runs.
        mPullRefreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshScrollView.setRefreshing();
                loadDataDelayed(); // the built pull-to-refresh calls no listener on setRefreshing
            }
        }, 500);
    }

    /**
     * Rebuilds all three pagers from data. Each call sets new adapters, so a refresh throws away
     * the old pages and returns every pager to its first page.
     */
    private void reloadView()
    {
        LoadQiangGou();
        LoadJiangPai();
        LoadFenLei();
    }
    private void LoadQiangGou()
    {
        // PageCount is the number of pages needed. The division is an integer division, so
        // Math.ceil gets a value that is already rounded down, and the else branch adds the page
        // for the leftover items. With PAGE_SIZE 3, 7 items give 2 + 1 = 3 pages, 6 items give 2
        // pages, and an empty array gives 0 pages and an empty pager.
        int PageCount = 0;
        // 设置分页信息
        if (data.QiangGouItems.length% QiangGouGVAdapter.PAGE_SIZE==0)
        { PageCount = (int) Math.ceil(data.QiangGouItems.length / QiangGouGVAdapter.PAGE_SIZE); }
        else
        { PageCount = (int) Math.ceil(data.QiangGouItems.length / QiangGouGVAdapter.PAGE_SIZE)+1; }
        // One prebuilt GridView per page; the PagerAdapter below captures this final list and
        // serves its views by position.
        final ArrayList<GridView> mLists = new ArrayList<GridView>();

        qianggouPager = (ViewPager)findViewById(R.id.qianggouPager);
        for(int i=0;i<PageCount;i++) {
            ArrayList<ItemModel> pagedata = new ArrayList<>();
            // Page i takes indices i*PAGE_SIZE up to the next page start, cut off at the array
            // length. With 7 items and PAGE_SIZE 3, page 2 holds index 6 alone.
            for(int j=i*QiangGouGVAdapter.PAGE_SIZE; j<(i+1)*QiangGouGVAdapter.PAGE_SIZE&&j<data.QiangGouItems.length;j++)
            {
                pagedata.add(data.QiangGouItems[j]);
            }
            GridView gv = new GridView(this);
            gv.setAdapter(new QiangGouGVAdapter(this,pagedata));
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(QiangGouGVAdapter.NUMOFCOLUMN);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // GridView spacing values are in pixels.
            gv.setHorizontalSpacing(8);
            gv.setVerticalSpacing(4);
            mLists.add(gv);
        }
        qianggouPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mLists.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so a plain identity check is
                // enough.
                return arg0 == arg1;
            }

            @Override
            public int getItemPosition(Object object) {
                // The base class answers POSITION_UNCHANGED, so pages are never moved or dropped;
                // new data arrives through a whole new adapter instead.
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The GridView is only detached and stays in mLists, so paging back to this
                // position attaches the same instance again.
                container.removeView(mLists.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Returning the added view as the page key is what lets isViewFromObject match it.
                container.addView(mLists.get(position), 0);
                return mLists.get(position);
            }

        });
        // Shows the first page after the new adapter is set.
        qianggouPager.setCurrentItem(0);
    }
    private void LoadJiangPai()
    {
        // Uses the same paging as LoadQiangGou, but over data.JingPaiItems with
        // JingPaiGVAdapter.PAGE_SIZE of 3.
        int PageCount = 0;
        // 设置分页信息
        if (data.JingPaiItems.length% JingPaiGVAdapter.PAGE_SIZE==0)
        { PageCount = (int) Math.ceil(data.JingPaiItems.length / JingPaiGVAdapter.PAGE_SIZE); }
        else
        { PageCount = (int) Math.ceil(data.JingPaiItems.length / JingPaiGVAdapter.PAGE_SIZE)+1; }
        final ArrayList<GridView> mLists = new ArrayList<GridView>();

        jingpaiPager = (ViewPager)findViewById(R.id.jingpaiPager);
        for(int i=0;i<PageCount;i++) {
            ArrayList<ItemModel> pagedata = new ArrayList<>();
            for(int j=i*JingPaiGVAdapter.PAGE_SIZE; j<(i+1)*JingPaiGVAdapter.PAGE_SIZE&&j<data.JingPaiItems.length;j++)
            {
                pagedata.add(data.JingPaiItems[j]);
            }
            GridView gv = new GridView(this);
            // Each page gets its own adapter, and that adapter holds only that page's slice of
            // items.
            gv.setAdapter(new JingPaiGVAdapter(this,pagedata));
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(JingPaiGVAdapter.NUMOFCOLUMN);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setHorizontalSpacing(8);
            gv.setVerticalSpacing(4);
            mLists.add(gv);
        }
        jingpaiPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mLists.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(mLists.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(mLists.get(position), 0);
                return mLists.get(position);
            }

        });
        jingpaiPager.setCurrentItem(0);
    }
    private void LoadFenLei()
    {
        // Same paging, with FenLeiGVAdapter.PAGE_SIZE of 16. For 20 categories, 20 % 16 = 4 and 20
        // / 16 = 1, so there are 1 + 1 = 2 pages, and the second holds indices 16 to 19.
        int PageCount = 0;
        // 设置分页信息
        if (data.FenLei.length% FenLeiGVAdapter.PAGE_SIZE==0)
        { PageCount = (int) Math.ceil(data.FenLei.length / FenLeiGVAdapter.PAGE_SIZE); }
        else
        { PageCount = (int) Math.ceil(data.FenLei.length / FenLeiGVAdapter.PAGE_SIZE)+1; }
        final ArrayList<GridView> mLists = new ArrayList<GridView>();

        fenleiPager = (ViewPager)findViewById(R.id.fenleiPager);
        for(int i=0;i<PageCount;i++) {
            ArrayList<CategoryModel> pagedata = new ArrayList<>();
            for(int j=i*FenLeiGVAdapter.PAGE_SIZE; j<(i+1)*FenLeiGVAdapter.PAGE_SIZE&&j<data.FenLei.length;j++)
            {
                pagedata.add(data.FenLei[j]);
            }
            GridView gv = new GridView(this);
            gv.setAdapter(new FenLeiGVAdapter(this,pagedata));
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(FenLeiGVAdapter.NUMOFCOLUMN);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // The category grid uses 1 px spacing, against 8 and 4 px in the two item grids.
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            mLists.add(gv);
        }
        fenleiPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mLists.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(mLists.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(mLists.get(position), 0);
                return mLists.get(position);
            }

        });
        fenleiPager.setCurrentItem(0);
    }
    /**
     * Called for the first load and from the refresh listener on every pull-to-refresh.
     */
    private void loadDataDelayed()
    {
        // The callback overrides only onSuccess; nothing here handles a failed request.
        SFAPIItem.getfenlei((new SFCallBack<SRModel<FenLeiPageModel>>(){
            @Override
            public void onSuccess(SRModel<FenLeiPageModel> srModel) {
                // Only the first successful response finds the content invisible; later refreshes
                // skip this step.
                if (mPullRefreshScrollView.getRefreshableView().getVisibility() ==
                        View.INVISIBLE) {

                    mPullRefreshScrollView.getRefreshableView().setVisibility(View.VISIBLE);
                }
                // Ends the refresh indicator whether it was started by a pull or by setRefreshing
                // in initComponent.
                if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) mPullRefreshScrollView.onRefreshComplete();
                // Revealing the content and stopping the indicator happen before this check. A
                // non-zero code therefore still ends the refresh, but leaves data and the pagers
                // unchanged.
                if (srModel.code == 0) {
                    data= srModel.data;

                    reloadView();
                }
            }
        }));
    }
    /**
     * Renders one category page: 16 cells in 4 columns, so up to 4 rows per page.
     */
    private static class FenLeiGVAdapter extends BaseAdapter{
        public static final int PAGE_SIZE=16;
        public static final int NUMOFCOLUMN=4;
        private Context mContext;
        private ArrayList<CategoryModel> mLists;
        private Picasso mPicasso;
        public FenLeiGVAdapter(Context pContext,ArrayList<CategoryModel> data) {
            this.mContext = pContext;
            this.mLists=data;
            // One Picasso instance per adapter, obtained from the context passed in.
            this.mPicasso = Picasso.with(this.mContext);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A layout is inflated only when no recycled view is passed in; a reused view has all
            // its content and its listener overwritten below.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_suiyuanhome_fenlei, viewGroup, false);
            }

            final CategoryModel category = (CategoryModel) getItem(i);

            final TextView categorynameText = (TextView) ViewHolder.get(view, R.id.categorynameText);
            final ImageView smallpic= (ImageView) ViewHolder.get(view, R.id.smallpic);
            // The image URL is built by StringUtil.ImageUrlS from the category's
            // SuiYuanSmallPicture field.
            mPicasso.load(StringUtil.ImageUrlS(category.SuiYuanSmallPicture)).into(smallpic);
            categorynameText.setText(category.Name);

            // The category is stored as the image's tag, and the listener reads it back from the
            // tapped view.
            smallpic.setTag(category);
            smallpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryModel categorydata = (CategoryModel)view.getTag();
                    // The page opens in WebBrowserActivity, which receives its URL through the
                    // "weburl" extra.
                    Intent newintent = new Intent(mContext, WebBrowserActivity.class);
                    // The category name is appended to the URL encoded. The t parameter carries
                    // the current time in milliseconds, so every launch builds a different URL.
                    newintent.putExtra("weburl", "http://www.shop.example/mobile/search.aspx?clienttype=android&category="+ Uri.encode(categorydata.Name) +"&t="+System.currentTimeMillis()+"&userid="+ UserModel.currentUser().getId());
                    mContext.startActivity(newintent);
                }
            });

            return view;
        }
    }

    /**
     * Renders one page of QiangGouItems: 3 cells in 3 columns, so every page is a single row.
     */
    private static class QiangGouGVAdapter extends BaseAdapter{
        public static final int PAGE_SIZE=3;
        public static final int NUMOFCOLUMN=3;
        private Context mContext;
        private ArrayList<ItemModel> mLists;
        private Picasso mPicasso;
        public QiangGouGVAdapter(Context pContext,ArrayList<ItemModel> data) {
            this.mContext = pContext;
            this.mLists=data;
            this.mPicasso = Picasso.with(this.mContext);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.item_qianggouyugao, viewGroup, false);
            }

            final ItemModel item =(ItemModel) getItem(i);

            ImageView item_qianggouyugao_picture = (ImageView)view.findViewById(R.id.item_qianggouyugao_picture);
            // Loads the thumbnail through the URL that StringUtil.ImageUrlM builds.
            mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture())).into(item_qianggouyugao_picture);
            TextView item_qianggouyugao_title = (TextView)view.findViewById(R.id.item_qianggouyugao_title);
            item_qianggouyugao_title.setText(item.getTitle());
            TextView item_qianggouyugao_price = (TextView)view.findViewById(R.id.item_qianggouyugao_price);
            // The member price is shown after a yuan sign.
            item_qianggouyugao_price.setText("¥"+item.getMemberPrice());
            ImageView item_qianggouyugao_qgicon = (ImageView)view.findViewById(R.id.item_qianggouyugao_qgicon);
            // JingPaiGVAdapter inflates the same layout and leaves this icon untouched; only this
            // adapter sets it visible.
            item_qianggouyugao_qgicon.setVisibility(View.VISIBLE);

            // The whole cell is clickable. The target URL does not depend on the tapped item, and
            // the user id is read from UserModel.currentUser() at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newintent = new Intent(mContext, WebBrowserActivity.class);
                    newintent.putExtra("weburl", "http://www.shop.example/mobile/snapping.aspx?clienttype=android&userid="+ UserModel.currentUser().getId() +"&t="+System.currentTimeMillis());
                    mContext.startActivity(newintent);
                }
            });

            return view;
        }
    }

    /**
     * Renders one page of JingPaiItems with the same layout and sizes as QiangGouGVAdapter. It
     * differs only in the price text, leaves the icon untouched, and opens a detail screen on
     * click.
     */
    private static class JingPaiGVAdapter extends BaseAdapter{
        public static final int PAGE_SIZE=3;
        public static final int NUMOFCOLUMN=3;
        private Context mContext;
        private ArrayList<ItemModel> mLists;
        private Picasso mPicasso;
        public JingPaiGVAdapter(Context pContext,ArrayList<ItemModel> data) {
            this.mContext = pContext;
            this.mLists=data;
            this.mPicasso = Picasso.with(this.mContext);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int i) {
            return mLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.item_qianggouyugao, viewGroup, false);
            }

            final ItemModel item =(ItemModel) getItem(i);

            ImageView item_qianggouyugao_picture = (ImageView)view.findViewById(R.id.item_qianggouyugao_picture);
            mPicasso.load(StringUtil.ImageUrlM(item.getThumbPicture())).into(item_qianggouyugao_picture);
            TextView item_qianggouyugao_title = (TextView)view.findViewById(R.id.item_qianggouyugao_title);
            item_qianggouyugao_title.setText(item.getTitle());
            TextView item_qianggouyugao_price = (TextView)view.findViewById(R.id.item_qianggouyugao_price);
            // The member price is followed by a fixed suffix instead of a currency prefix.
            item_qianggouyugao_price.setText(item.getMemberPrice() + "元起拍");

            // The item id rides on the cell as its tag; an int id is boxed to Integer here, which
            // matches the cast in the listener.
            view.setTag(item.getId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detail = new Intent(mContext, DetailJingPaiActivity.class);
                    // Reads the id from the tapped view, so a recycled cell reports the item it
                    // currently shows.
                    int itemId = (Integer)v.getTag();
                    // DetailJingPaiActivity receives the id under the "itemId" extra key.
                    detail.putExtra("itemId", itemId);
                    mContext.startActivity(detail);
                }
            });

            return view;
        }
    }
}
