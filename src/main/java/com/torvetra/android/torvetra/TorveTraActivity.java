/*
 * Hosts three tabbed list fragments under a fixed title, with a camera button that opens
 * NewShengHuoActivity and an ad strip driven by the cached "ChanAdAfterCover" banner. onCreate
 * reads the banner, sizes the strip and wires its close button, then calls initComponent, which
 * assigns ad_textview and btnRight before the banner image is loaded into them. The isdel_ad flag
 * is shared with didSelectedTabIndex, so going back to tab 0 shows the strip again only if it was
 * never closed and a banner is still cached. The back key sends the user to the home screen
 * instead of finishing.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.NewShengHuoActivity;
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
import com.torvetra.android.torvetra.activity.base.Redirector;
import com.torvetra.android.torvetra.fragment.ListCangJiaFragment;
import com.torvetra.android.torvetra.fragment.ListHuoDongFragment;
import com.torvetra.android.torvetra.fragment.ListZenLifeFrament;
import com.torvetra.android.torvetra.model.BannerModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.Map;

public class TorveTraActivity extends BaseFragmentActivity {
	public ItemModel editItemModel = null;
	public Picasso mPicasso;
	public ImageButton btnRight;
	/**
	 * 0 until the close button is tapped, then 1 for the rest of this activity's life; nothing
	 * resets it.
	 */
	private int isdel_ad=0;//判断是否已经删除了广告

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_tab_fragment);
		mPicasso = Picasso.with(this);
		//广告处理
		final BannerModel bm_ad = (BannerModel) CacheUtil.get().getAsObject("ChanAdAfterCover");
		((Button)findViewById(R.id.torvetra_chanyi_ad_bt)).getBackground().setAlpha(200);
		// The strip is hidden only when no banner is cached; a cached banner with a blank picture
		// leaves the strip visible with no image loaded, because the picture check comes later.
		if (bm_ad==null) {
			((RelativeLayout)findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.GONE);
		}
        // The strip takes the full display width and one sixth of it as height, e.g. a 1080 px
        // wide display gives a 1080 x 180 strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getWidth()/6);
        ((RelativeLayout)findViewById(R.id.torvetra_chanyi_ad)).setLayoutParams(params);
        ((Button)findViewById(R.id.torvetra_chanyi_ad_bt)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RelativeLayout)findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.GONE);
				isdel_ad=1;
			}
		});
		// Must come before the banner code below, which uses ad_textview assigned in
		// initComponent.
		initComponent();
		if (bm_ad!=null&&!StringUtil.isBlank(bm_ad.getPicture())) {
            final String adimageUrl = bm_ad.getPicture();
            mPicasso.load(adimageUrl).into(ad_textview);
            ad_textview
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap logs a statistics event first, then hands the banner's type
							// and link ID to Redirector to choose the target screen.
							StatService.onEvent(TorveTraActivity.this, "广告点击", "pass", 1);
							Redirector.redirect(TorveTraActivity.this,
									bm_ad.getType(), bm_ad.getLinkObjectID(),bm_ad);
						}
					});
		}
	}

	@Override
	public void didSelectedTabIndex(int index) {
		super.didSelectedTabIndex(index);
		// Tabs above 0 hide both the camera button and the strip; tab 0 re-reads the cache rather
		// than reusing the onCreate banner, so a banner removed from the cache since then stays
		// hidden.
		if (index > 0) {
			btnRight.setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
            BannerModel bm_ad = (BannerModel) CacheUtil.get().getAsObject("ChanAdAfterCover");
			if (bm_ad!=null&&isdel_ad==0) {
				((RelativeLayout)findViewById(R.id.torvetra_chanyi_ad)).setVisibility(View.VISIBLE);
			}
		}
	}

	private void initComponent() {
		((TextView)findViewById(R.id.title_navigation_text)).setText("藏友汇");
		// 广告
		ad_textview=(ImageView)findViewById(R.id.torvetra_chanyi_ad_tex);
		
		btnRight = (ImageButton) findViewById(R.id.nav_right);
		btnRight.setBackgroundResource(R.drawable.icon_camera);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(v_listener);

		// LinkedHashMap keeps the put order, so initFragmentTabs sees the entries in the order
		// written here.
		Map<String, Fragment> map = new LinkedHashMap<>();
		map.put("禅意生活", ListZenLifeFrament.newInstance());
		map.put("人气藏家", ListCangJiaFragment.newInstance());
		map.put("藏友活动", ListHuoDongFragment.newInstance());

		initFragmentTabs(map);
	}

	private View.OnClickListener v_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil.start(NewShengHuoActivity.class);
		}
	};
	
	public ImageView ad_textview = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first down event counts, so holding the key does not fire repeated home
		// intents; returning true consumes it, and other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);// 设置一个分类
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			flag = true;
		}
		return flag;
	}
}
