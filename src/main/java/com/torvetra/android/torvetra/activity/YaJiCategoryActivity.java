/*
 * Shows a category's listings in tabs, with a dismissible ad banner above them. onCreate reads the
 * category name, id and a justsuiyuan flag from the intent extras. initComponent then builds the
 * tab map (藏品, 学堂, 鉴定 plus 随缘, or only 随缘 when the flag is "1") and hands it to the base class.
 * Each tab's banner is read from CacheUtil under its own key, and the static
 * CyhConstants.YJ_isdel_ad array has one slot per tab (0–3, with 随缘 always 3) that keeps a
 * dismissed banner hidden. Tab changes arrive through didSelectedTabIndex, which reloads the
 * banner, and OnSubCatagorySelected refreshes the current tab's list.
 */
package com.torvetra.android.torvetra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.fragment.SubCategoryDialogFragment;
import com.torvetra.android.torvetra.fragment.YajiFourFrgs.CangpinListFragment;
import com.torvetra.android.torvetra.fragment.YajiFourFrgs.JiandingListFragment;
import com.torvetra.android.torvetra.fragment.YajiFourFrgs.SuiyuanListFragment;
import com.torvetra.android.torvetra.fragment.YajiFourFrgs.XuetangListFragment;
import com.torvetra.android.torvetra.model.BannerModel;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.StringUtil;
import com.joanzapata.iconify.widget.IconTextView;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

public class YaJiCategoryActivity extends BaseFragmentActivity {

	/**
	 * Both come from the intent extras; a missing key leaves them null.
	 */
	private String category = "";
	private String categoryid = "";

	/**
	 * Banner model for the tab currently shown, replaced on every tab change.
	 */
	private BannerModel bm_ad = null;
	/**
	 * 顶部广告图片*/
	public ImageView ad_textview = null;
	/**
	 * Set in OnSubCatagorySelected: 1 for 藏品, 2 for 学堂, 3 for 鉴定, and 5 for 随缘.
	 */
	private int mItemTheme = 1;
	/**
	 * True only when the justsuiyuan extra equals "1"; then 随缘 is the only tab and index 3 stands
	 * for it everywhere.
	 */
	private boolean mJustSuiYuan = false;

	/**
	 * Created once with the activity, so OnSubCatagorySelected refreshes the same instances that
	 * were put in the tab map.
	 */
	private CangpinListFragment mCangpinListFragment = new CangpinListFragment();
	private XuetangListFragment mXuetangListFragment = new XuetangListFragment();
	private JiandingListFragment mJiandingListFragment = new JiandingListFragment();
	private SuiyuanListFragment mSuiyuanListFragment = new SuiyuanListFragment();


	private FloatingActionButton categoryFilter;
	private FloatingActionButton categoryKefu;
    public Picasso mPicasso;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaji_category);
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw.
		Bundle b = getIntent().getExtras();
		category = b.getString("category");
		categoryid = b.getString("categoryid");
		mJustSuiYuan = "1".equals(b.getString("justsuiyuan"));
		// Must run before the banner code below, because it assigns ad_textview.
		initComponent();
        mPicasso = Picasso.with(this);

		// The banner is full screen width and one sixth as tall, using integer division; for
		// example, 1080 px wide gives 180 px.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getWidth()/6);
		((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setLayoutParams(params);

		((Button) findViewById(R.id.torvetra_yaji_ad_bt) ).getBackground().setAlpha(200); // 半透明背景
		((Button) findViewById(R.id.torvetra_yaji_ad_bt) ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setVisibility(View.GONE);
				// Records the dismissal in the static array; in 随缘-only mode slot 3 is used even
				// though it is the only tab.
				CyhConstants.YJ_isdel_ad[mJustSuiYuan ? 3 : currentIndex] = 1;
			}
		});


		// Uses the same cache key that didSelectedTabIndex reads for the shown tab.
		bm_ad = (BannerModel) CacheUtil.get().getAsObject(mJustSuiYuan ? "YJSYGGAdAfterCover" : "YJCPGGAdAfterCover");;
		// The banner appears only when a cached model exists, its slot is not dismissed and its
		// picture is non-blank; a cached model with a blank picture leaves the layout's visibility
		// as it is.
		if(  bm_ad != null && !(CyhConstants.YJ_isdel_ad[mJustSuiYuan ? 3 : currentIndex] == 1) ) {
			if( (bm_ad != null) && !StringUtil.isBlank(bm_ad.getPicture()) ) {
				((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setVisibility(View.VISIBLE);
				String c_ad_url = bm_ad.getPicture();
				mPicasso.load(c_ad_url).placeholder(null).into(ad_textview);

				ad_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
		} else {
			((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up views from the content view, so it must run after setContentView.
	 */
	private void initComponent() {
		categoryFilter = (FloatingActionButton) findViewById(R.id.category_filter);
		categoryFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog();
			}
		});
		categoryKefu = (FloatingActionButton) findViewById(R.id.category_kefu);
		categoryKefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String tempvf = "";

				// In 随缘-only mode the index is forced to 3, and any index outside 0–3 leaves
				// tempvf empty.
				switch (mJustSuiYuan ? 3 : currentIndex) {
					case 0:
						tempvf = "藏品";
						break;
					case 1:
						tempvf = "学堂";
						break;
					case 2:
						tempvf = "鉴定";
						break;
					case 3:
						tempvf = "随缘";
						break;
					default:
						break;
				}


				// For example, with category "X" on the 鉴定 tab this stores "X,鉴定"; an unmatched
				// index gives "X,".
				bundle.putString("viewfromplace", category + "," + tempvf);
				bundle.putString("fromType", "0");


			}
		});
		((TextView) findViewById(R.id.title_navigation_text)).setText(category);
		ImageButton btnBack = (ImageButton) findViewById(R.id.nav_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ad_textview =(ImageView)findViewById(R.id.torvetra_yaji_ad_tex);

		IconTextView ivSearch = (IconTextView) findViewById(R.id.nav_right_ionicon);
		ivSearch.setText(R.string.cf_cam);
		ivSearch.setVisibility(View.VISIBLE);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// LinkedHashMap keeps insertion order, so the tabs are passed as 藏品, 学堂, 鉴定, 随缘.
		LinkedHashMap<String, Fragment> map = new LinkedHashMap<>();
		if (!mJustSuiYuan) {

			map.put("藏品", mCangpinListFragment);
			map.put("学堂", mXuetangListFragment);
			map.put("鉴定", mJiandingListFragment);
		}
		map.put("随缘", mSuiyuanListFragment);

		initFragmentTabs(map);

		// With a single tab, the tab strip is hidden.
		if (mJustSuiYuan) {
			findViewById(R.id.tab_container).setVisibility(View.GONE);
		}

	}


	private void ShowDialog(){
        // Passes the category id and this activity to the dialog, which is shown through the
        // framework getFragmentManager rather than the support one.
        SubCategoryDialogFragment sc = new SubCategoryDialogFragment(categoryid,this);
        sc.show(getFragmentManager(),"SubCategoryDialog");

	}

	/**
	 * In 随缘-only mode this only sets the theme to 5 and refreshes no list; otherwise it refreshes
	 * the fragment of currentIndex.
	 */
	public void OnSubCatagorySelected(String id)
	{
        if (mJustSuiYuan) {
            mItemTheme = 5;
        } else if (currentIndex == 0) {
            mCangpinListFragment.setRefresh();
            mItemTheme = 1;
        } else if (currentIndex == 1) {
            mXuetangListFragment.setRefresh();
            mItemTheme = 2;
        }   else if (currentIndex == 2) {
			mJiandingListFragment.setRefresh();
			mItemTheme = 3;

        } else if (currentIndex == 3) {
            mSuiyuanListFragment.setRefresh();
            mItemTheme = 5;
        }
        	
	}

	@Override
	public void didSelectedTabIndex(int i) {
		// The base class handles the selection first; the index is then forced to 3 in 随缘-only
		// mode so the slot and cache key match the 随缘 tab.
		super.didSelectedTabIndex(i);
		if (mJustSuiYuan) i = 3;
		if (i == 0) {
			bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJCPGGAdAfterCover");;
			((TextView) findViewById(R.id.xuetang_ad_line) ).setVisibility(View.GONE);
		}else if (i == 1) {
			// The xuetang_ad_line view is shown only on the 学堂 tab.
			bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJXTGGAdAfterCover");;
			((TextView) findViewById(R.id.xuetang_ad_line) ).setVisibility(View.VISIBLE);
		}	else if (i == 2) {
			bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJJDGGAdAfterCover");;
			((TextView) findViewById(R.id.xuetang_ad_line) ).setVisibility(View.GONE);
		}	else if (i == 3) {
			bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJSYGGAdAfterCover");;
			((TextView) findViewById(R.id.xuetang_ad_line) ).setVisibility(View.GONE);
		}


		// A dismissed slot or a missing cached model hides the banner; a model with a blank
		// picture leaves it as it was.
		if( CyhConstants.YJ_isdel_ad[i] == 1 || bm_ad == null ) {
			((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setVisibility(View.GONE);
		} else {
			if( bm_ad != null && !StringUtil.isBlank(bm_ad.getPicture()) ) {

				((RelativeLayout) findViewById(R.id.torvetra_yaji_ad) ).setVisibility(View.VISIBLE);
				String c_ad_url = bm_ad.getPicture();
				// No placeholder drawable is shown while the picture loads.
				mPicasso.load(c_ad_url).placeholder(null).into(ad_textview);

				ad_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

		}
	}

}
