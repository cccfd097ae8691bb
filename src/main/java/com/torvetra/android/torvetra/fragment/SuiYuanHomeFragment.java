/*
 * Shows a home screen that fetches one SuiYuanHomeModel on a background thread and then, on the
 * main thread, rebuilds every section from it: two banners, paged category and flash-sale grids,
 * an auction preview strip, a list of ongoing auctions and a trade grid. A pull-down refresh and a
 * first load 500 ms after the view is created both go through loadDataDelayed, whose subscriber
 * stores the result in data and calls reloadView. reloadView looks up the countdown views into
 * fields and ends by starting a one-second Handler loop that reads those fields and data. onStop
 * cancels a running load and flags it so onStart loads again, and onDestroy ends the timer loop.
 */
package com.torvetra.android.torvetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import com.torvetra.android.torvetra.WebBrowserActivity;
import com.torvetra.android.torvetra.DetailJingPaiActivity;
import com.torvetra.android.torvetra.DetailSuiYuanActivity;
import com.torvetra.android.torvetra.ListJPYGActivity;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.jingpai.AllJingPaiActivity;
import com.torvetra.android.torvetra.activity.suiyuan.AllSuiYuanActivity;
import com.torvetra.android.torvetra.activity.suiyuan.AllYiJieYuanActivity;
import com.torvetra.android.torvetra.api.SFAPIItem;
import com.torvetra.android.torvetra.base.item.ItemSuiYuanAdapter;
import com.torvetra.android.torvetra.base.item.UserCreditLevelAdapter;
import com.torvetra.android.torvetra.libraries.UserButton;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.model.SuiYuanHomeModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.base.ViewHolder;
import com.pritavan.util.LogUtil;
import com.pritavan.util.ScreenUtil;
import com.pritavan.util.StringUtil;
import com.pritavan.util.TimeUtil;
import com.pritavan.view.ExpandableHeightGridView;
import com.pritavan.view.HorizontalListView;
import com.pritavan.view.ad.AdEntity;
import com.pritavan.view.ad.BannerAdView;
import com.pritavan.view.ad.DotAdIndicator;
import com.pritavan.view.ad.SFAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SuiYuanHomeFragment extends Fragment {

/**
 * Tag for the stack traces logged when a load fails; it is the simple name of the runtime class.
 */
public final String Log_TAG = this.getClass().getSimpleName();

	/**
	 * Filled by ButterKnife.bind in onCreateView and nulled by unbind in onDestroyView. LoadFenLei
	 * and LoadQiangGou also reassign them with findViewById from the same view.
	 */
	@Bind(R.id.qianggouPager)
	ViewPager qianggouPager;
	@Bind(R.id.fenleiPager)
	ViewPager fenleiPager;
	@Bind(R.id.fenleiPagerIndicator)
	DotAdIndicator fenleiPagerIndicator;

	/**
	 * Created once in onCreate. The grid adapters, LoadJPXG and LoadJXZ all load thumbnails
	 * through it with the same placeholder.
	 */
	private Picasso mPicasso;

	/**
	 * The inflated layout root itself, whose inner scroll view holds every section.
	 */
	protected PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Kept so that onDestroyView can remove the delayed first load if the view goes away within
	 * its 500 ms.
	 */
	private Runnable firstLoadRunnable;

	/**
	 * Set when onStop cuts a load short; onStart then loads again.
	 */
	private boolean loadCut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPicasso = Picasso.with(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_suiyuanhome, container, false);
		ButterKnife.bind(this, view);
		// The cast fails with a ClassCastException unless the root of fragment_suiyuanhome is a
		// PullToRefreshScrollView.
		mPullRefreshScrollView = (PullToRefreshScrollView) view;
		// Only pulling down from the top starts a refresh; the listener then starts a new load.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadDataDelayed();
			}
		});

		// Content stays hidden until the first result with data arrives; the subscriber in
		// loadDataDelayed then makes it visible.
		mPullRefreshScrollView.getRefreshableView().setVisibility(View.INVISIBLE);
		
		// Starting the refresh after a delay shows the pull indicator while loadDataDelayed runs
		// the first load.
		mPullRefreshScrollView.postDelayed(firstLoadRunnable = new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.setRefreshing();
				loadDataDelayed(); // the built pull-to-refresh calls no listener on setRefreshing
			}
		}, 500);

		return view;
	}
	
	/**
	 * Starts a load only when onStop cut one short; on a fresh view the first load comes from the
	 * delayed runnable in onCreateView instead. As there, the indicator is shown by hand and
	 * loadDataDelayed is called directly.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if (loadCut) {
			loadCut = false;
			mPullRefreshScrollView.setRefreshing();
			loadDataDelayed();
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		// Drops a load still in flight, so its result never touches views after the fragment has
		// stopped. A load cut short here starts again in onStart.
		if(subscription != null){
			subscription.unsubscribe();			
		}		
		// A refresh that is still showing means neither a result nor an error has arrived, because
		// both subscriber paths call onRefreshComplete. That is the sign that the load was cut
		// short.
		if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
			mPullRefreshScrollView.onRefreshComplete();
			loadCut = true;
		}
	}

	/**
	 * Removes the first-load runnable in case it has not fired yet, and clears loadCut. A
	 * recreated view schedules its own first load in onCreateView, so onStart must not start a
	 * second one. Unbinding last nulls the three bound fields.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPullRefreshScrollView.removeCallbacks(firstLoadRunnable);
		loadCut = false;
		if(subscription != null){
			subscription.unsubscribe();
		}
		ButterKnife.unbind(this);
	}

	/**
	 * Latest model from the server. It is null until the first successful load and is replaced,
	 * never cleared, by each later one. reloadView, the Load methods, the click listeners and the
	 * timer loop all read it.
	 */
	protected SuiYuanHomeModel data = null;
	
	/**
	 * The countdown loop reposts itself every second, and only this method and LoadTimer1 remove
	 * it; onStop and onDestroyView leave it running.
	 */
	@Override
	public void onDestroy()
	{
		if(timerHandler != null && timerRunnable != null)
		{
			timerHandler.removeCallbacks(timerRunnable);	
		}		
		
		super.onDestroy();
	}	
	
	/**
	 * Rebuilds every section from data on the main thread after each successful load. The order
	 * matters: the flash-sale and preview countdown views are looked up into fields before
	 * LoadQiangGou and LoadJPXG run, LoadJXZ fills the auction timer slots, and LoadTimer1 comes
	 * last because its loop reads all of them. Containers are emptied and adapters replaced, so
	 * calling it again on refresh does not stack old content.
	 */
	private void reloadView(){
		List<AdEntity> adlist = new ArrayList<AdEntity>();
		
		// Each banner entry is wrapped, in array order, in an SFAd built with the application
		// context.
		for (int i = 0; i < data.Banners.length; i++) {			
			AdEntity ad = new SFAd(ApplicationContext.get(),data.Banners[i]);	
	        adlist.add(ad);
		}		
		
		BannerAdView bannerAdView = (BannerAdView)getView().findViewById(R.id.bannerAdView);
		bannerAdView.setAdList(adlist);			
		
		LoadFenLei();

		suiyuanhome_qglefttxt = (TextView)getView().findViewById(R.id.suiyuanhome_qglefttxt);
		suiyuanhome_qghour = (TextView)getView().findViewById(R.id.suiyuanhome_qghour);
		suiyuanhome_qgminute = (TextView)getView().findViewById(R.id.suiyuanhome_qgminute);
		suiyuanhome_qgsecond = (TextView)getView().findViewById(R.id.suiyuanhome_qgsecond);
		
		LoadQiangGou();		
		
		List<AdEntity> adlistsuiyuan = new ArrayList<AdEntity>();
		
		for (int i = 0; i < data.ChuXiaoBanner1.length; i++) {
			// With no application context the method returns here, skipping the later sections,
			// the timer start and the scroll back to the top.
			if (ApplicationContext.get()==null ) return;
			AdEntity ad = new SFAd(ApplicationContext.get(),data.ChuXiaoBanner1[i]);	
	        adlistsuiyuan.add(ad);
		}		
		
		BannerAdView suiyuanbannerAdView = (BannerAdView)getView().findViewById(R.id.suiyuanbannerAdView);
		suiyuanbannerAdView.setAdList(adlistsuiyuan);		
		suiyuanbannerAdView.stopFlipping();
		
		suiyuanhome_yghour = (TextView)getView().findViewById(R.id.suiyuanhome_yghour);
		suiyuanhome_ygminute = (TextView)getView().findViewById(R.id.suiyuanhome_ygminute);
		suiyuanhome_ygsecond = (TextView)getView().findViewById(R.id.suiyuanhome_ygsecond);

		
		LoadJPXG();		
		
		LoadJXZ();
		
		ExpandableHeightGridView gdjyq = (ExpandableHeightGridView)getView().findViewById(R.id.gdjyq);

		// Without an application context this grid keeps whatever adapter and listener it had
		// before.
		if(ApplicationContext.get() != null) {
			final ItemSuiYuanAdapter mAdapter1 = new ItemSuiYuanAdapter(ApplicationContext.get(),0, Arrays.asList(data.JiaoYiQu));
			gdjyq.setAdapter(mAdapter1);
			gdjyq.setExpanded(true);

			gdjyq.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent detail = new Intent(ApplicationContext.get(), DetailSuiYuanActivity.class);	
					// position indexes data.JiaoYiQu as read at click time. It matches the adapter
					// because reloadView replaces both together.
					detail.putExtra("itemId", data.JiaoYiQu[position].getId());
					startActivity(detail);	
				}
				
			});
		}		
		
		RelativeLayout yijieyuanhead = (RelativeLayout)getView().findViewById(R.id.yijieyuanhead);
		yijieyuanhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent allSuiYuanActivity = new Intent(getActivity(),
						AllYiJieYuanActivity.class);
				startActivity(allSuiYuanActivity);

			}
		});
		
		TextView yijieyuantitle = (TextView)getView().findViewById(R.id.yijieyuantitle);
		TextView txtYiJieYuanNum = (TextView)getView().findViewById(R.id.txtYiJieYuanNum);
		yijieyuantitle.setText("已结缘宝贝");
		View allsuiyuancon = getView().findViewById(R.id.allsuiyuancon);
		allsuiyuancon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(getActivity(), AllSuiYuanActivity.class);
				startActivity(newIntent);				
			}
			
		});
		
		// Started only after all countdown fields and auction slots above are assigned, because
		// its first tick runs as soon as the main thread is free.
		LoadTimer1();
		
		// fullScroll(FOCUS_UP) returns the inner scroll view to its top. Deferring it by 100 ms
		// lets it run after the rebuilt sections have been added.
		mPullRefreshScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
			}
		}, 100);		
		
	}
	
	/**
	 * Backs one page of the category pager, with one cell for each CategoryModel in the list it is
	 * given; LoadFenLei limits that list to eight.
	 */
	public class FenLeiGVAdapter extends BaseAdapter {
		public static final int NUMOFCOLUMN = 4;
	    public static final int PAGE_SIZE = 8;
	    private Context mContext;
	    private ArrayList<CategoryModel> mLists;
	    public FenLeiGVAdapter(Context pContext, ArrayList<CategoryModel> data) {
	    	mContext = pContext;
	    	mLists = data;
	    }

		public int getCount() {
			return mLists.size();
		}

		public Object getItem(int position) {
			return mLists.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given and rebinds every child, so nothing from the cell's
		 * previous category stays visible. The image carries its category as its tag and the click
		 * listener reads that tag, so a reused cell always opens the category it now shows.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = getActivity().getLayoutInflater().inflate(R.layout.fragment_suiyuanhome_fenlei, null);
			}	
			final CategoryModel category =(CategoryModel) getItem(position);
			TextView categorynameText = ViewHolder.get(view, R.id.categorynameText);
			ImageView smallpic = ViewHolder.get(view, R.id.smallpic);
			mPicasso
			.load(StringUtil.ImageUrlS(category.SuiYuanSmallPicture))
			.placeholder(R.drawable.bg_placeholder)
			.into(smallpic);
			categorynameText.setText(category.Name);
			smallpic.setTag(category);
			smallpic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CategoryModel categorydata = (CategoryModel)v.getTag();
					// The user id is read from UserModel.currentUser() when the cell is clicked,
					// not when it is bound.
					Intent newintent = new Intent(mContext, WebBrowserActivity.class);
					// The category name is URL-encoded. The current time makes every
					// requested URL distinct.
					newintent.putExtra("weburl", "http://www.shop.example/mobile/search.aspx?clienttype=android&category=" + Uri.encode(categorydata.Name) + "&t=" + System.currentTimeMillis() + "&userid="+UserModel.currentUser().getId());
					startActivity(newintent);						
				}
				
			});
			return view;
		}
	}
	
	/**
	 * Backs one page of the flash-sale pager, holding at most three ItemModels as LoadQiangGou
	 * slices them. Every cell opens the same flash-sale page; the item shown does not change the
	 * URL.
	 */
	public class QiangGouGVAdapter extends BaseAdapter {
		public static final int NUMOFCOLUMN = 3;
	    public static final int PAGE_SIZE = 3;
	    private Context mContext;
	    private ArrayList<ItemModel> mLists;
	    public QiangGouGVAdapter(Context pContext, ArrayList<ItemModel> data) {
	    	mContext = pContext;
	    	mLists = data;
	    }

		public int getCount() {
			return mLists.size();
		}

		public Object getItem(int position) {
			return mLists.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = getActivity().getLayoutInflater().inflate(R.layout.item_qianggouyugao, null);
			}	
			final ItemModel item =(ItemModel) getItem(position);
			ImageView item_qianggouyugao_picture = (ImageView)view.findViewById(R.id.item_qianggouyugao_picture);			
			mPicasso
			.load(StringUtil.ImageUrlS(item.getThumbPicture()))
			.placeholder(R.drawable.bg_placeholder)
			.into(item_qianggouyugao_picture);	
			
			TextView item_qianggouyugao_title = (TextView)view.findViewById(R.id.item_qianggouyugao_title);
			item_qianggouyugao_title.setText(item.getTitle());				
			
			TextView item_qianggouyugao_price = (TextView)view.findViewById(R.id.item_qianggouyugao_price);
			item_qianggouyugao_price.setText("¥" + item.getMemberPrice());
			
			ImageView item_qianggouyugao_qgicon = (ImageView)view.findViewById(R.id.item_qianggouyugao_qgicon);
			// Set on every bind, so a recycled view cannot keep another visibility.
			item_qianggouyugao_qgicon.setVisibility(android.view.View.VISIBLE);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newintent = new Intent(mContext, WebBrowserActivity.class);
					newintent.putExtra("weburl", "http://www.shop.example/mobile/snapping.aspx?clienttype=android&userid="+UserModel.currentUser().getId()+"&t=" + System.currentTimeMillis());
					startActivity(newintent);							
				}
				
			});
			
			return view;	
		}
	}
	
	/**
	 * Forwards every pager event to the dot indicator, so the highlighted dot follows swipes and
	 * settles on the selected page.
	 */
	private ViewPager.OnPageChangeListener fenleiPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			fenleiPagerIndicator.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			fenleiPagerIndicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			fenleiPagerIndicator.onPageScrollStateChanged(state);
		}
	};

	/**
	 * Splits data.FenLei into pages of eight and gives each page its own four-column GridView with
	 * a FenLeiGVAdapter; the pager shows these prebuilt grids. With 10 categories, 10 % 8 = 2 is
	 * not zero, so PageCount = 10 / 8 + 1 = 2 pages, holding 8 and 2. With 16 categories it is 16
	 * / 8 = 2. With none there are zero pages and the pager is empty.
	 */
	private void LoadFenLei() {

		int PageCount = 0;
		if (data.FenLei.length%8 == 0) {
			PageCount = (int)Math.ceil(data.FenLei.length/8);
		}
		else{
			PageCount = (int)Math.ceil(data.FenLei.length/8)+1;
		}	

		final ArrayList<GridView> mLists = new ArrayList<GridView>();

		fenleiPager = (ViewPager) getView().findViewById(R.id.fenleiPager);
		fenleiPagerIndicator = (DotAdIndicator)getView().findViewById(R.id.fenleiPagerIndicator);		
		
		
		for (int i = 0; i < PageCount; i++) {
			List<?> pagedata = null;		

			pagedata = new ArrayList<CategoryModel>();
			// Page i takes the indices from i*8 up to, but not including, the smaller of (i+1)*8
			// and the array length. For page 1 of 10 items that is indices 8 and 9.
			for (int j = (i*8); j < ((i + 1) * 8) && j < data.FenLei.length; j++) {
				((ArrayList<CategoryModel>) pagedata).add(data.FenLei[j]);
			}		
			
			GridView gv = new GridView(getActivity());
			gv.setAdapter(new FenLeiGVAdapter(getActivity(), (ArrayList<CategoryModel>) pagedata));	

			gv.setGravity(Gravity.CENTER);
			gv.setNumColumns(4);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);

			mLists.add(gv);
		}	
		
		

		// Pages are the GridViews built above and are not created on demand. instantiateItem adds
		// the stored grid and returns it as its own key, isViewFromObject compares by identity,
		// and destroyItem removes the grid so it can be added again when the page comes back.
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
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mLists.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LogUtil.v("inst item:" + position);
				container.addView(mLists.get(position), 0);
				return mLists.get(position);
			}
		});			
		
		
		fenleiPager.setOnPageChangeListener(fenleiPagerPageChangeListener);		
		fenleiPager.setCurrentItem(0);					
		
		// Called after the adapter is set, so the indicator draws one dot per page and marks page
		// 0 as current.
		fenleiPagerIndicator.notifyPageCountChanged(fenleiPager.getCurrentItem(), fenleiPager.getAdapter().getCount());
	}
	
	
	/**
	 * Countdown views for the preview and flash-sale sections. reloadView looks them up on each
	 * load and the timer loop writes them every second. They stay null until the first reloadView,
	 * and the loop checks for that before using them.
	 */
	private TextView suiyuanhome_yghour = null;
	private TextView suiyuanhome_ygminute = null;
	private TextView suiyuanhome_ygsecond = null;
	
	private TextView suiyuanhome_qglefttxt = null;
	private TextView suiyuanhome_qghour = null;
	private TextView suiyuanhome_qgminute = null;
	private TextView suiyuanhome_qgsecond = null;
	
	/**
	 * Six slots that hold the timer text, bid button and status views of the first six rows built
	 * by LoadJXZ. The timer loop updates slot n from data.JinXingZhong[n-1]. Rows after the sixth
	 * are checked only once, when they are built.
	 */
	TextView item_jingpai_lefttimer_text1 = null;
	Button item_jingpai_jingpai_btn1 = null;
	TextView item_jingpai_status_text1 = null;
	
	TextView item_jingpai_lefttimer_text2 = null;
	Button item_jingpai_jingpai_btn2 = null;
	TextView item_jingpai_status_text2 = null;
	
	TextView item_jingpai_lefttimer_text3 = null;
	Button item_jingpai_jingpai_btn3 = null;
	TextView item_jingpai_status_text3 = null;
	
	TextView item_jingpai_lefttimer_text4 = null;
	Button item_jingpai_jingpai_btn4 = null;
	TextView item_jingpai_status_text4 = null;
	
	TextView item_jingpai_lefttimer_text5 = null;
	Button item_jingpai_jingpai_btn5 = null;
	TextView item_jingpai_status_text5 = null;
	
	TextView item_jingpai_lefttimer_text6 = null;
	Button item_jingpai_jingpai_btn6 = null;
	TextView item_jingpai_status_text6 = null;
	
	/**
	 * Uses the same paging as LoadFenLei, with three items per page in a three-column grid. With 7
	 * items, 7 % 3 = 1, so PageCount = 7 / 3 + 1 = 3 pages holding 3, 3 and 1. The pager adapter
	 * works the same way, and the section's header opens the flash-sale web page.
	 */
	private void LoadQiangGou() {

		int PageCount = 0;
		if (data.QiangGouItems.length%3 == 0) {
			PageCount = (int)Math.ceil(data.QiangGouItems.length/3);
		}
		else{
			PageCount = (int)Math.ceil(data.QiangGouItems.length/3)+1;
		}	

		final ArrayList<GridView> mLists = new ArrayList<GridView>();

		qianggouPager = (ViewPager) getView().findViewById(R.id.qianggouPager);
		
		for (int i = 0; i < PageCount; i++) {
			List<?> pagedata = null;		

			pagedata = new ArrayList<ItemModel>();
			for (int j = (i*3); j < ((i + 1) * 3) && j < data.QiangGouItems.length; j++) {
				((ArrayList<ItemModel>) pagedata).add(data.QiangGouItems[j]);
			}		
			
			GridView gv = new GridView(getActivity());
			gv.setAdapter(new QiangGouGVAdapter(getActivity(), (ArrayList<ItemModel>) pagedata));	

			gv.setGravity(Gravity.CENTER);
			gv.setNumColumns(3);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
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
				return arg0 == arg1;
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
				container.addView(mLists.get(position), 0);
				return mLists.get(position);
			}
		});			
		
		qianggouPager.setCurrentItem(0);	
		
		LinearLayout suiyuanhome_conqgall = (LinearLayout)getView().findViewById(R.id.suiyuanhome_conqgall);
		suiyuanhome_conqgall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newintent = new Intent(getActivity(), WebBrowserActivity.class);
				newintent.putExtra("weburl", "http://www.shop.example/mobile/snapping.aspx?clienttype=android&userid="+UserModel.currentUser().getId()+"&t=" + System.currentTimeMillis());
				startActivity(newintent);				
			}
			
		});
	}
	
	
	/**
	 * Rebuilds the preview strip. The container is emptied first so repeated loads add no
	 * duplicate cards, then one card per data.JingPaiYuGao entry is added in order. Each card
	 * shows the item's timer date as month and day, its thumbnail, its title and its start price.
	 */
	private void LoadJPXG(){
		LinearLayout suiyuanhome_conjpyg = (LinearLayout)getView().findViewById(R.id.suiyuanhome_conjpyg);
		LayoutInflater inflater = LayoutInflater.from(suiyuanhome_conjpyg.getContext());
		
		suiyuanhome_conjpyg.removeAllViews();
		
		int tmp_width = ScreenUtil.getWidth();
		
		// tmp_width is one third of ScreenUtil.getWidth(). For a width of 1080 that is 360: the
		// card gets 352, and its 4 px margins on both sides make up the other 8, so three cards
		// span the width.
		tmp_width = (tmp_width/3);
		
        for(int i = 0; i < data.JingPaiYuGao.length; i++)
        {
        	ItemModel item = data.JingPaiYuGao[i];
        	
        	LinearLayout view = (LinearLayout)inflater.inflate(R.layout.item_jingpaiyugao, null);
        	LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        	paras.width = tmp_width-8;
        	paras.setMargins(4, 4, 4, 4);	
        	view.setLayoutParams(paras);
        	
        	TextView item_jingpaiuogao_date = (TextView)view.findViewById(R.id.item_jingpaiuogao_date);
        	item_jingpaiuogao_date.setText(String.format("%02d月 %02d日", TimeUtil.getMonth(item.getTimerDate()),TimeUtil.getDay(item.getTimerDate()) ));
        	
        	ImageView item_jingpaiuogao_picture = (ImageView)view.findViewById(R.id.item_jingpaiuogao_picture);
			mPicasso
			.load(StringUtil.ImageUrlS(item.getThumbPicture()))
			.placeholder(R.drawable.bg_placeholder)
			.into(item_jingpaiuogao_picture);	
			
			TextView item_jingpaiuogao_title = (TextView)view.findViewById(R.id.item_jingpaiuogao_title);
			item_jingpaiuogao_title.setText(item.getTitle());	
			
			TextView item_jingpaiuogao_price = (TextView)view.findViewById(R.id.item_jingpaiuogao_price);
			item_jingpaiuogao_price.setText(item.getStartPrice() + "元起拍");
			
			// The tag is the timer date as a string from TimeUtil.dateToStringYYYYMMDD;
			// gotoAuctionDetailB casts it back to String and passes it on.
			view.setTag(TimeUtil.dateToStringYYYYMMDD(item.getTimerDate()));
			
			view.setOnClickListener(gotoAuctionDetailB);
			
			suiyuanhome_conjpyg.addView(view);					
        }
        
		LinearLayout suiyuanhome_conjpall = (LinearLayout)getView().findViewById(R.id.suiyuanhome_conjpall);
		suiyuanhome_conjpall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started with the application context; if there is none, the
				// click does nothing.
				if (ApplicationContext.get() == null ) return;
				Intent allJingPaiActivity = new Intent(ApplicationContext.get(), AllJingPaiActivity.class);
				startActivity(allJingPaiActivity);
			}
			
		});

	}
	
    /**
     * Opens the auction detail for an item id held as an Integer tag. LoadJXZ tags both each row
     * and its bid button with item.getId(), and any other tag type makes the cast throw.
     */
    private View.OnClickListener gotoAuctionDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (ApplicationContext.get() == null) return;
            Intent detail = new Intent(ApplicationContext.get(), DetailJingPaiActivity.class);            
            int itemId = (Integer) v.getTag();
            detail.putExtra("itemId", itemId);
            startActivity(detail);
        }
    };    
    
    /**
     * Opens the preview list for one date. It expects the String tag set on each card in LoadJPXG
     * and sends it as itemTimerDate.
     */
    private View.OnClickListener gotoAuctionDetailB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (ApplicationContext.get() == null) return;
            Intent detail = new Intent(ApplicationContext.get(), ListJPYGActivity.class);      
            String itemTimerDate = (String) v.getTag();
            detail.putExtra("itemTimerDate", itemTimerDate);
            startActivity(detail);
        }
    };
    
    /**
     * Rebuilds the ongoing-auction list. It empties the container, then adds one row per
     * data.JinXingZhong item with its prices, seller, credit level, comment count and view count.
     * Each row is checked once through processJPItem, so an auction that is already over shows as
     * ended at once. The first six rows hand their countdown views to the slot fields that the
     * timer loop updates.
     */
    private void LoadJXZ(){
		LinearLayout suiyuanhome_conjxz = (LinearLayout)getView().findViewById(R.id.suiyuanhome_conjxz);
		
		LayoutInflater inflater = LayoutInflater.from(suiyuanhome_conjxz.getContext());
		
		suiyuanhome_conjxz.removeAllViews();
		
        for(int i = 0; i < data.JinXingZhong.length; i++)
        {
        	ItemModel item = data.JinXingZhong[i];
        	
        	View view = inflater.inflate(R.layout.item_jingpai, null);
        	
        	
        	ImageView imageView = (ImageView) view.findViewById(R.id.item_jingpai_picture);
			mPicasso
			.load(StringUtil.ImageUrlM(item.getThumbPicture()))
			.placeholder(R.drawable.bg_placeholder)
			.into(imageView);
        	
        	TextView tv = (TextView)view.findViewById(R.id.item_jingpai_price_market);       
        	tv.setText("市场价: ¥" + item.getMarketPrice());
        	// OR-ing the flag keeps the paint flags already set and adds only the strike-through.
        	tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   
        	
        	((TextView)view.findViewById(R.id.item_jingpai_price_start)).setText("起拍价: ¥" + item.getStartPrice());
        	((TextView)view.findViewById(R.id.item_jingpai_price_current)).setText("拍卖价: ¥" + item.getResultPrice());
        	
        	HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.creditList);
            UserCreditLevelAdapter mAdapter1 = new UserCreditLevelAdapter(ApplicationContext.get(), 0, item.getUser().getCreditLevel());
            listView.setAdapter(mAdapter1);
            
            ((TextView)view.findViewById(R.id.item_jingpai_title)).setText(item.getTitle());
            ((TextView)view.findViewById(R.id.item_jingpai_cmmts)).setText(""+item.getComments());
            ((TextView)view.findViewById(R.id.item_jingpai_views)).setText(""+item.getViews());
          

            UserButton avatar =  (UserButton)view.findViewById(R.id.item_jingpai_avatar);            
            avatar.setUserp(item.getUser());
            ((TextView)view.findViewById(R.id.item_jingpai_username)).setText(item.getUser().getNickName());
            ((TextView)view.findViewById(R.id.item_jingpai_userlevel_text)).setText(item.getUser().nameWithLevel(-1));
            
            final TextView item_jingpai_lefttimer_text = (TextView)view.findViewById(R.id.item_jingpai_lefttimer_text);
            final Button item_jingpai_jingpai_btn = (Button)view.findViewById(R.id.item_jingpai_jingpai_btn);
            final TextView item_jingpai_status_text = (TextView)view.findViewById(R.id.item_jingpai_status_text);
            
            // The return value is ignored here. The countdown text itself is first written by the
            // timer loop, whose first tick is posted with no delay.
            processJPItem(item,item_jingpai_lefttimer_text, item_jingpai_jingpai_btn,item_jingpai_status_text);
            
            item_jingpai_jingpai_btn.setTag(item.getId());
            item_jingpai_jingpai_btn.setOnClickListener(gotoAuctionDetail);
            
            // Only rows 0 to 5 get a slot. A later reload overwrites the slots it reaches, and the
            // loop's length checks skip any slot beyond the new list.
            if(i == 0)
            {
            	item_jingpai_lefttimer_text1 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn1 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text1 = item_jingpai_status_text;
            }
            else if(i == 1)
            {
            	item_jingpai_lefttimer_text2 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn2 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text2 = item_jingpai_status_text;
            }
            else if(i == 2)
            {
            	item_jingpai_lefttimer_text3 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn3 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text3 = item_jingpai_status_text;
            }
            else if(i == 3)
            {
            	item_jingpai_lefttimer_text4 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn4 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text4 = item_jingpai_status_text;
            }	
            else if(i == 4)
            {
            	item_jingpai_lefttimer_text5 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn5 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text5 = item_jingpai_status_text;
            }	
            else if(i == 5)
            {
            	item_jingpai_lefttimer_text6 = item_jingpai_lefttimer_text;
            	item_jingpai_jingpai_btn6 = item_jingpai_jingpai_btn;
            	item_jingpai_status_text6 = item_jingpai_status_text;
            }	
            view.setTag(item.getId());
            view.setOnClickListener(gotoAuctionDetail);
            
            
            suiyuanhome_conjxz.addView(view);
        }	

		
	}
    
    /**
     * Returns true while more than 1000 ms remain before the auction ends, telling the caller to
     * show a countdown. Otherwise it clears the timer text, hides the bid button (INVISIBLE keeps
     * its space), sets the ended status and returns false. With the end 1500 ms away it returns
     * true; at 800 ms, or with the end in the past, it returns false. Any of the three views may
     * be null and is then skipped.
     */
    private boolean processJPItem(ItemModel item,final TextView item_jingpai_lefttimer_text,final Button item_jingpai_jingpai_btn,final TextView item_jingpai_status_text){    	
	    long diff = item.getAuctionEndTime().getTime() - System.currentTimeMillis();
	    if (diff > 1000) {
			return true;
	    }else {
	    	if(item_jingpai_lefttimer_text != null) {
	    		item_jingpai_lefttimer_text.setText("");
	    	}
	    	
    		if(item_jingpai_jingpai_btn != null) {
    			item_jingpai_jingpai_btn.setVisibility(View.INVISIBLE);
    		}
	    	
    		if(item_jingpai_status_text != null) {
    			item_jingpai_status_text.setText("已结束");
    		}
    		
    		return false;
	    }
    } 
	

	/**
	 * The Handler is created in LoadTimer1, which runs from reloadView on the main thread, so the
	 * loop ticks on the main looper and may touch views.
	 */
	private Handler timerHandler = null;
	private Runnable timerRunnable = null;
	/**
	 * Removes the previous loop before making a new one, so repeated loads keep a single loop
	 * rather than one per refresh. Each tick updates the preview countdown, the flash-sale
	 * countdown and the six auction slots, then reposts itself.
	 */
	private synchronized void LoadTimer1(){		
		
		if(timerHandler != null && timerRunnable != null)
		{
			timerHandler.removeCallbacks(timerRunnable);	
		}
		
		timerHandler = new Handler();
		// refreshes all countdowns once a second
		timerRunnable = new Runnable() {
			public void run() {
				
		        // Counts down only to the first preview item's timer date. At 1000 ms or less the
		        // digits keep their last values.
		        if(suiyuanhome_yghour != null && data != null && data.JingPaiYuGao.length > 0)
		        {
		        	ItemModel m = data.JingPaiYuGao[0];
					long millisUntilFinished = m.getTimerDate().getTime() - System.currentTimeMillis();

					if (millisUntilFinished > 1000) { 
						// For 3,723,000 ms: hours = 1, minutes = 62 % 60 = 2 and seconds = 3723 %
						// 60 = 3, shown as 01, 02 and 03. Hours do not wrap at 24, so 30 hours
						// show as 30.
						int hours = (int) (millisUntilFinished / (3600 * 1000));
						int minutes = (int) ((millisUntilFinished / (60 * 1000)) % 60);
						int seconds = (int) (millisUntilFinished / 1000) % 60;

						suiyuanhome_yghour.setText(String.format("%02d", hours));
						suiyuanhome_ygminute.setText(String.format("%02d", minutes));
						suiyuanhome_ygsecond.setText(String.format("%02d", seconds));
					}
		        }
		        
		        if(suiyuanhome_qghour != null && data != null && data.QiangGou != null)
		        {
					boolean isstarted = false;
					// Before StartTime it counts down to the start, and afterwards to EndTime.
					// Once EndTime has passed, l is negative and the digits show zero.
					if(data.QiangGou.StartTime.getTime() < System.currentTimeMillis())
					{
						isstarted = true;
					}
					
					suiyuanhome_qglefttxt.setText(isstarted?"距离结束":"距离开始");
					
		        	long l = 0;
		        	if(isstarted)
		        	{
		        		l = data.QiangGou.EndTime.getTime() - System.currentTimeMillis();
		        	}
		        	else
		        	{
		        		l = data.QiangGou.StartTime.getTime() - System.currentTimeMillis();
		        	}
					
					// Unlike the preview countdown, the last second and below show 00 instead of
					// freezing.
					if (l > 1000) { 
						int hours = (int) (l / (3600 * 1000));
						int minutes = (int) ((l / (60 * 1000)) % 60);
						int seconds = (int) (l / 1000) % 60;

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

		        // Slot n is used only when the current list has more than n-1 items, so a slot
		        // left from an earlier, longer list is never read. When processJPItem reports the
		        // auction still running, the row shows the item's own countdown text; otherwise
		        // processJPItem has already switched the row to ended.
		        if(item_jingpai_lefttimer_text1 != null && data.JinXingZhong.length > 0)
		        {
		        	ItemModel m = data.JinXingZhong[0];
		        	if(processJPItem(m, item_jingpai_lefttimer_text1,item_jingpai_jingpai_btn1, item_jingpai_status_text1))
		        	{
		        		item_jingpai_lefttimer_text1.setText(m.getAuctionCountDownTimerText());
		        	}
		        }	

		        if(item_jingpai_lefttimer_text2 != null && data.JinXingZhong.length > 1)
		        {
		        	ItemModel m = data.JinXingZhong[1];
		        	if(processJPItem(m, item_jingpai_lefttimer_text2,item_jingpai_jingpai_btn2, item_jingpai_status_text2))
		        	{
		        		item_jingpai_lefttimer_text2.setText(m.getAuctionCountDownTimerText());
		        	}
		        }		
		        
		        if(item_jingpai_lefttimer_text3 != null && data.JinXingZhong.length > 2)
		        {
		        	ItemModel m = data.JinXingZhong[2];
		        	if(processJPItem(m, item_jingpai_lefttimer_text3,item_jingpai_jingpai_btn3, item_jingpai_status_text3))
		        	{
		        		item_jingpai_lefttimer_text3.setText(m.getAuctionCountDownTimerText());
		        	}
		        }
		        
		        if(item_jingpai_lefttimer_text4 != null && data.JinXingZhong.length > 3)
		        {
		        	ItemModel m = data.JinXingZhong[3];
		        	if(processJPItem(m, item_jingpai_lefttimer_text4,item_jingpai_jingpai_btn4, item_jingpai_status_text4))
		        	{
		        		item_jingpai_lefttimer_text4.setText(m.getAuctionCountDownTimerText());
		        	}
		        }	
		        
		        if(item_jingpai_lefttimer_text5 != null && data.JinXingZhong.length > 4)
		        {
		        	ItemModel m = data.JinXingZhong[4];
		        	if(processJPItem(m, item_jingpai_lefttimer_text5,item_jingpai_jingpai_btn5, item_jingpai_status_text5))
		        	{
		        		item_jingpai_lefttimer_text5.setText(m.getAuctionCountDownTimerText());
		        	}
		        }	
		        
		        if(item_jingpai_lefttimer_text6 != null && data.JinXingZhong.length > 5)
		        {
		        	ItemModel m = data.JinXingZhong[5];
		        	if(processJPItem(m, item_jingpai_lefttimer_text6,item_jingpai_jingpai_btn6, item_jingpai_status_text6))
		        	{
		        		item_jingpai_lefttimer_text6.setText(m.getAuctionCountDownTimerText());
		        	}
		        }						
				
				// Reposting from inside run keeps the loop alive; only removeCallbacks in
				// LoadTimer1 or onDestroy takes it off the queue.
				timerHandler.postDelayed(this, 1000);
			}
		};
		
		// With zero delay, the first tick runs once the current main-thread work, reloadView
		// included, has finished.
		timerHandler.postDelayed(timerRunnable, 0);
	}	
    
    
    /**
     * The load in flight, kept so that onStop and onDestroyView can unsubscribe it and drop its
     * result.
     */
    private Subscription subscription;
	/**
	 * defer holds back the blocking SFAPIItem.getsuiyuanlistnew call until subscription, and
	 * subscribeOn runs it on a new thread. observeOn delivers the result or the error on the main
	 * thread, where views can be touched. Each refresh and each restart calls this method anew.
	 */
	private void loadDataDelayed() {
		subscription = Observable
				.defer(new Func0<Observable<SRModel<SuiYuanHomeModel>>>() {
					@Override
					public Observable<SRModel<SuiYuanHomeModel>> call() {
						return Observable.just(SFAPIItem.getsuiyuanlistnew("0", "",10,0));
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SRModel<SuiYuanHomeModel>>() {
					@Override
					public void call(SRModel<SuiYuanHomeModel> result) {
						// Both paths end the refresh indicator, so isRefreshing stays true only
						// while a load is outstanding; onStop relies on this.
						if (mPullRefreshScrollView != null
								&& mPullRefreshScrollView.isRefreshing()) {
							mPullRefreshScrollView.onRefreshComplete();
						}
						// A null result or null data keeps the previous data and views; on the
						// first load the content then stays hidden.
						if (result != null && result.data != null) {
							data = result.data;
							if(mPullRefreshScrollView.getRefreshableView().getVisibility() == View.INVISIBLE)
							{
								mPullRefreshScrollView.getRefreshableView().setVisibility(View.VISIBLE);	
							}
							
							reloadView();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
						// Errors are only logged. The screen keeps what it showed, and stays
						// hidden if nothing has loaded yet.
						Log.e(Log_TAG, Log.getStackTraceString(error));
						if (mPullRefreshScrollView != null
								&& mPullRefreshScrollView.isRefreshing()) {
							mPullRefreshScrollView.onRefreshComplete();
						}
					}
				});
	}
	
}
