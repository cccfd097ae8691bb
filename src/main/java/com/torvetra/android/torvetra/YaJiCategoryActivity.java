/*
 * Shows one category's items in swipeable tabs of four kinds (indices 0 to 3), or only the last
 * kind when the Intent's justsuiyuan extra is "1". In that single-tab mode every index-based
 * choice uses 3 in place of currentIndex, so the ad slot, chat label and item theme still match
 * that kind. A top banner shows an ad read from CacheUtil under a key chosen by tab, and a close
 * button marks that tab's slot in CyhConstants.YJ_isdel_ad so the banner stays hidden afterwards.
 * Floating buttons open a sub-category filter that refreshes the visible tab's fragment, or start
 * a chat tagged with the category and tab. The camera button opens NewItemActivity with a theme
 * number derived from the tab.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.NewItemActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.torvetra.android.torvetra.base.BaseFragmentActivity;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.activity.base.Redirector;
import com.torvetra.android.torvetra.fragment.ListCangPinFragment;
import com.torvetra.android.torvetra.fragment.ListJianDingFragment;
import com.torvetra.android.torvetra.fragment.ListSuiYuanFragment;
import com.torvetra.android.torvetra.fragment.ListXueTangFragment;
import com.torvetra.android.torvetra.fragment.SubCategoryDialogFragment;
import com.torvetra.android.torvetra.model.BannerModel;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.util.ChatHelper;
import com.melnykov.fab.FloatingActionButton;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.DialogUtil;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class YaJiCategoryActivity extends BaseFragmentActivity {
    /**
     * Set to the latest created instance during onCreate.
     */
    public static YaJiCategoryActivity instance = null;
	private String category = "";
	private String categoryid = "";
    private BannerModel bm_ad = null;
    public ImageView ad_textview = null;
	private FloatingActionButton categoryFilter;
	private FloatingActionButton categoryKefu;

    public Picasso mPicasso;
	private int mItemTheme = 1;
	/**
	 * True only when the justsuiyuan extra is the string "1"; any other value or a missing extra
	 * gives the full four-tab view.
	 */
	private boolean mJustSuiYuan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaji_category);

        Bundle bundle = getIntent().getExtras();
        category = bundle.getString("category");
		categoryid = bundle.getString("categoryid");
		mJustSuiYuan = "1".equals(bundle.getString("justsuiyuan"));
		// initComponent must run here, before the banner setup below, because it assigns
		// ad_textview and builds the tabs.
		initComponent();

		instance = this;
        mPicasso = Picasso.with(YaJiCategoryActivity.this);

        // The banner spans the full display width and is one sixth as tall, for example 1080 px
        // wide gives 180 px high.
        LinearLayout.LayoutParams params  =new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getWidth()/6);

        ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setLayoutParams(params);
        ((Button) findViewById(R.id.torvetra_yaji_ad_bt)).getBackground().setAlpha(200);
        ((Button) findViewById(R.id.torvetra_yaji_ad_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setVisibility(View.GONE);
                // Records the dismissal by tab slot, so each tab remembers its own closed banner
                // as long as the shared array keeps the value.
                CyhConstants.YJ_isdel_ad[mJustSuiYuan ? 3 : currentIndex] = 1;
            }
        });
        // On creation only two keys are possible: the single-tab key in single-tab mode, otherwise
        // the key for the first tab.
        bm_ad = (BannerModel) CacheUtil.get().getAsObject(mJustSuiYuan ? "YJSYGGAdAfterCover" : "YJCPGGAdAfterCover");
        if(bm_ad == null || CyhConstants.YJ_isdel_ad[mJustSuiYuan ? 3 : currentIndex] == 1)
            ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setVisibility(View.GONE);
        else {
            // A banner with a blank picture leaves the view's visibility as it was.
            if (bm_ad != null && !StringUtil.isBlank(bm_ad.getPicture())) {
                ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setVisibility(View.VISIBLE);

                String adimageUrl = bm_ad.getPicture();
                mPicasso.load(adimageUrl).placeholder(null).into(ad_textview);

                ad_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs an ad click event with StatService before redirecting.
                        StatService.onEvent(YaJiCategoryActivity.this, "广告点击", "pass", 1);
                        // The listener reads the bm_ad field at click time, so after a tab change
                        // it follows the banner loaded for that tab.
                        Redirector.redirect(YaJiCategoryActivity.this, bm_ad.getType(), bm_ad.getLinkObjectID(), bm_ad);
                    }
                });
            }
        }
	}

	private void initComponent() {
		categoryFilter = (FloatingActionButton) findViewById(R.id.category_filter);
		categoryFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					ShowDialog();
			}
		});
		categoryKefu = (FloatingActionButton) findViewById(R.id.category_kefu);
		categoryKefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
                String viewplase="";
                // Maps the effective tab index to its label; any other index leaves the label
                // empty, so the chat tag becomes the category followed by a comma alone.
                switch (mJustSuiYuan ? 3 : currentIndex) {
                    case 0:
                        viewplase = "藏品";
                        break;
                    case 1:
                        viewplase = "学堂";
                        break;
                    case 2:
                        viewplase = "鉴定";
                        break;
                    case 3:
                        viewplase = "随缘";
                        break;
                }
				// For example, tab 1 gives the category name, a comma, and then the 学堂 label.
				bundle.putString("viewfromplace", category+","+viewplase);
                bundle.putString("fromType", "0");
				ChatHelper.JumpToChat(YaJiCategoryActivity.this, bundle);
			}
		});

		((TextView) findViewById(R.id.title_navigation_text)).setText(category);

		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        ad_textview = (ImageView)findViewById(R.id.torvetra_yaji_ad_tex);

        ImageButton btnRight = (ImageButton)findViewById(R.id.nav_right);
        btnRight.setBackgroundResource(R.drawable.icon_camera);


        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean suiYuan = mJustSuiYuan || currentIndex == 3;
                // Creating in the 随缘 kind needs the current user's isSuiYuan permission; without
                // it a dialog asks the user to contact support.
                if(suiYuan && !UserModel.currentUser().isSuiYuan())
                    DialogUtil.show("申请开通随缘权限，请联系官方客服:400-000-0000");
                else {
                    // Tabs 0, 1 and 2 map to themes 1, 2 and 3, and the 随缘 kind always maps to 5,
                    // so theme 4 is never sent.
                    mItemTheme = suiYuan ? 5 : currentIndex + 1;
                    startActivity(new Intent(YaJiCategoryActivity.this, NewItemActivity.class).putExtra("itemTheme", mItemTheme)); // read as an int
                }
            }
        });

		// A LinkedHashMap keeps insertion order, so the tab indices 0 to 3 match the order of the
		// put calls and the index checks elsewhere.
		Map<String, Fragment> map = new LinkedHashMap<>();
		// In single-tab mode the other three fragments are never created and their fields stay
		// null.
		if (!mJustSuiYuan) {
			listCangPinFragment = ListCangPinFragment.newInstance(categoryid);
			map.put("藏品", listCangPinFragment);

			listXueTangFragment = ListXueTangFragment.newInstance(categoryid);
			map.put("学堂", listXueTangFragment);

			listJianDingFragment = ListJianDingFragment.newInstance(categoryid);
			map.put("鉴定", listJianDingFragment);
		}

		listSuiYuanFragment = ListSuiYuanFragment.newInstance(categoryid);
		map.put("随缘", listSuiYuanFragment);

		initFragmentTabs(map);

		// With one tab left, the tab strip is hidden.
		if (mJustSuiYuan) {
			findViewById(R.id.tab_container).setVisibility(View.GONE);
		}
    }

    /**
     * Kept so OnSubCatagorySelected can reach the fragment of the visible tab.
     */
    private ListCangPinFragment listCangPinFragment = null;
    private ListXueTangFragment listXueTangFragment = null;
    private ListJianDingFragment listJianDingFragment = null;
    private ListSuiYuanFragment listSuiYuanFragment = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The menu key opens the sub-category dialog but still returns false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			ShowDialog();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void ShowDialog() {
		// Create an instance of the dialog fragment and show it
		SubCategoryDialogFragment newFragment = new SubCategoryDialogFragment(categoryid,this);
		// Uses the platform fragment manager, not the support one that the tab fragments use.
		newFragment.show(getFragmentManager(), "SubCategoryDialog");
	}

	/**
	 * Writes the chosen sub-category into the arguments of the visible tab's fragment and starts
	 * that fragment's pull-to-refresh. It also resets mItemTheme with the same mapping as the
	 * camera button. The single-tab check comes first, so the null fragments of that mode are
	 * never touched.
	 */
	public void OnSubCatagorySelected(String subcategoryid) {
		if (mJustSuiYuan) {
			listSuiYuanFragment.getArguments().putString("subcategoryid", subcategoryid);
			listSuiYuanFragment.mPullRefreshGridView.setRefreshing(true);
			mItemTheme = 5;
		} else if (currentIndex == 0) {
			listCangPinFragment.getArguments().putString("subcategoryid", subcategoryid);
			listCangPinFragment.mPullRefreshGridView.setRefreshing(true);
			mItemTheme = 1;
		} else if (currentIndex == 1) {
			listXueTangFragment.getArguments().putString("subcategoryid", subcategoryid);
			listXueTangFragment.mPullRefreshGridView.setRefreshing(true);
			mItemTheme = 2;
		} else if (currentIndex == 2) {
			listJianDingFragment.getArguments().putString("subcategoryid", subcategoryid);
			listJianDingFragment.mPullRefreshGridView.setRefreshing(true);
			mItemTheme = 3;
		} else if (currentIndex == 3) {
			listSuiYuanFragment.getArguments().putString("subcategoryid", subcategoryid);
			listSuiYuanFragment.mPullRefreshGridView.setRefreshing(true);
			mItemTheme = 5;
		}
	}

    @Override
    public void didSelectedTabIndex(int index) {
        super.didSelectedTabIndex(index);
        // In single-tab mode the only tab is index 0, so it is moved to 3 before choosing the
        // banner key and dismissal slot.
        if (mJustSuiYuan) index = 3;

        if(index==0) {
            bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJCPGGAdAfterCover");
            ((TextView)findViewById(R.id.xuetang_ad_line)).setVisibility(View.GONE);
        }
        else if(index==1) {
            bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJXTGGAdAfterCover");
            ((TextView)findViewById(R.id.xuetang_ad_line)).setVisibility(View.VISIBLE);
        }
        else if(index==2) {
            bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJJDGGAdAfterCover");
            ((TextView)findViewById(R.id.xuetang_ad_line)).setVisibility(View.GONE);
        }
        else if(index==3) {
            bm_ad = (BannerModel) CacheUtil.get().getAsObject("YJSYGGAdAfterCover");
            ((TextView)findViewById(R.id.xuetang_ad_line)).setVisibility(View.GONE);
        }

        // Hides the banner when this tab's banner was dismissed or nothing is cached under its
        // key.
        if(CyhConstants.YJ_isdel_ad[index] == 1 || bm_ad == null)
            ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setVisibility(View.GONE);
        else {
            if (bm_ad != null && !StringUtil.isBlank(bm_ad.getPicture())){
                ((RelativeLayout) findViewById(R.id.torvetra_yaji_ad)).setVisibility(View.VISIBLE);

                String adimageUrl = bm_ad.getPicture();
                mPicasso.load(adimageUrl).placeholder(null).into(ad_textview);

                ad_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(YaJiCategoryActivity.this, "广告点击", "pass", 1);
                        Redirector.redirect(YaJiCategoryActivity.this, bm_ad.getType(), bm_ad.getLinkObjectID(), bm_ad);
                    }
                });
            }
        }
    }
}
