/*
 * Runs the launch screen. It sets the API host, requests the category list and the home data, and
 * stores both results in static fields. The launch ad picture is loaded into the logo view once
 * home data arrives. Two tasks are posted on the decor view: at 2 s the skip label appears, and at
 * 4 s the screen goes to MainActivity or BeforeLoginActivity depending on login state. The isSkip
 * flag is shared by these tasks and the click handlers, so a task that finds it set does nothing.
 */
package com.torvetra.android.torvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.androidex.activity.ExActivity;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.HomeModel;
import com.squareup.picasso.Picasso;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 启动界面
 */
public class SplashActivity extends ExActivity {

	/**
	 * Set when a route is taken by a click or the activity is destroyed; the delayed tasks check
	 * it and return early.
	 */
	private boolean isSkip = false;
	/**
	 * Cleared only when the ad link is opened, so the next onResume sends the user to
	 * MainActivity.
	 */
	private boolean isFirstResume = true;
	/**
	 * Kept so onDestroy can remove the pending 4 s routing task.
	 */
	private Runnable mNextTask;
	
	@BindView(R.id.splash_logo_iv)
	ImageView splash_logo_iv;
	@BindView(R.id.tv_skip)
	TextView tv_skip;
	
	private Picasso mPicasso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		CyhConstants.initHost();                  //设置对应的域名
		getcategory();
		mPicasso = Picasso.with(this);
		showAd();
		// Routes after 4000 ms unless the user already skipped or clicked the ad.
		getWindow().getDecorView().postDelayed(mNextTask = ()->{
			if(isSkip){
				return;
			}
			if(CyhApplication.getCommonPrefs().isLogIn()){
				MainActivity.startActivity(this, null);
			}else{
				BeforeLoginActivity.startActivity(this);
			}
			closeActivity();
		}, 4000);
		// The skip label stays hidden for the first 2000 ms.
		getWindow().getDecorView().postDelayed(()->{
			if(isSkip){
				return;
			}
			tv_skip.setVisibility(View.VISIBLE);
		}, 2000);
		
		tv_skip.setOnClickListener((v)->{
			isSkip = true;
			if(CyhApplication.getCommonPrefs().isLogIn()){
				MainActivity.startActivity(this, null);
			}else{
				BeforeLoginActivity.startActivity(this);
			}
			closeActivity();
		});
	}
	
	private void getcategory()
	{
		Subscription s = CyhAPIProvider
				.Instance()
				.mast_getcategory()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((model)->{
					// Failure only prints a message and leaves the static field unchanged.
					CyhApplication.appCateallmodel = model.data;
					System.out.println("分类==33"+model.data);
				},(e)->{
					System.out.println("分类==获取分类失败");
				});
		addSubscription(s);
	}
	
	private void showAd(){
		Subscription s = CyhAPIProvider
		.Instance()
		.home()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe((model)->{
			// Only an ok response replaces the static home model; the ad picture uses
			// default_launch as its placeholder while loading.
			if (model.isOk()) {
				CyhConstants.HOMEMODEL = model.data;
				if (CyhConstants.HOMEMODEL.QDGG != null) {
					mPicasso.load(CyhConstants.HOMEMODEL.QDGG.Picture).placeholder(getResources().getDrawable(R.drawable.default_launch)).into(splash_logo_iv);
				}
			}
		},(e)->{
			System.out.println("首页数据获取失败");
		});
		addSubscription(s);
		splash_logo_iv.setOnClickListener((v)->{
			// Clicks do nothing while the static home model is still null.
			if(CyhConstants.HOMEMODEL != null){
				if(CyhApplication.getCommonPrefs().isLogIn()){
					// A logged-in user leaves only when ClickUrl is non-empty. This activity is
					// not finished, and isFirstResume=false makes onResume forward to MainActivity
					// when the user comes back.
					if(CyhConstants.HOMEMODEL.QDGG != null && CyhConstants.HOMEMODEL.QDGG.ClickUrl != null && !CyhConstants.HOMEMODEL.QDGG.ClickUrl.equals("")){
						isSkip = true;
						isFirstResume = false;
						WebActivity.startActivity(this, CyhConstants.HOMEMODEL.QDGG.ClickUrl);
					}
				}else{
					isSkip = true;
					BeforeLoginActivity.startActivity(this);
					closeActivity();
				}
			}
		});
	}

	public void closeActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reached only after returning from the ad web page.
		if(!isFirstResume){
			MainActivity.startActivity(this, null);
			closeActivity();
		}
	}

	@Override
	protected void onDestroy() {
		isSkip = true;
		// The pending route is removed so it cannot start a screen after this one is gone; the 2 s
		// task is not removed but sees isSkip.
		getWindow().getDecorView().removeCallbacks(mNextTask);
		super.onDestroy();
	}
	
	
}
