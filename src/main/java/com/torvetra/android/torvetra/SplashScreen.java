/*
 * Covers an activity with a full-screen, non-cancelable Dialog, either a local image or an ad
 * loaded from a URL. The ad has a skip button and closes itself after 4000 ms. removeSplashScreen
 * closes the dialog, runs Singleton.checkUpdate and, when no user is logged in, opens
 * BeforeLoginActivity once, guarded by the static MainActivity.isShowloginAd flag. A blank ad URL
 * skips the dialog and goes straight to removeSplashScreen.
 */
package com.torvetra.android.torvetra;

import com.torvetra.android.torvetra.activity.MainActivity;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.model.UserModel;
import com.torvetra.android.torvetra.activity.BeforeLoginActivity;
import com.pritavan.util.ActivityUtil;
import com.pritavan.util.StringUtil;
import com.squareup.picasso.Picasso;

public class SplashScreen {

	// 定义跳转动画类型
	public static final int SLIDE_LEFT = 1;
	public static final int SLIDE_UP = 2;
	public static final int FADE_OUT = 3;
	
	/**
	 * Holds the dialog currently shown; removeSplashScreen sets it to null so later calls skip the
	 * dismiss.
	 */
	private Dialog splashDialog;
	private Activity activity;

	private Picasso mPicasso;
	private ImageView img;
	private View tv_skip;
	private View.OnClickListener v_listener;

	public SplashScreen(Activity activity) {
		this.activity = activity;
		this.mPicasso = Picasso.with(this.activity);
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	private void show(int imageResource, int animation) {
		DisplayMetrics metrics = new DisplayMetrics();
		LinearLayout root = new LinearLayout(this.activity);
		root.setMinimumHeight(metrics.heightPixels);
		root.setMinimumWidth(metrics.widthPixels);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff000000);
		root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));
		ImageView img = new ImageView(this.activity);
		img.setImageResource(imageResource);
		img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(img);
		this.splashDialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar);
		// Copies the activity's FLAG_FULLSCREEN state to the dialog so the status bar does not
		// reappear while the splash covers a full-screen activity.
		if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			this.splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		Window window = this.splashDialog.getWindow();
		// A value other than the three constants leaves the dialog theme's default window
		// animation.
		switch (animation) {
		case SLIDE_LEFT:
			window.setWindowAnimations(R.style.dialog_anim_slide_left);
			break;
		case SLIDE_UP:
			window.setWindowAnimations(R.style.dialog_anim_slide_up);
			break;
		case FADE_OUT:
			window.setWindowAnimations(R.style.dialog_anim_fade_out);
			break;
		default:
			break;
		}

		this.splashDialog.setContentView(root);
		// The back key cannot close the splash; only removeSplashScreen, called from skip or the
		// timer, dismisses it.
		this.splashDialog.setCancelable(false);
		this.splashDialog.show();
	}
	
	public void setAdClickListener(View.OnClickListener listener){
		// The listener is read when the ad is clicked, so it can be set before or after showAd; a
		// null listener makes clicks do nothing.
		this.v_listener = listener;
	}

	public void showAd(String imgUrl, int animation) {

		DisplayMetrics metrics = new DisplayMetrics();
		View view = activity.getLayoutInflater().inflate(R.layout.el_cover_ad, null);
		view.setMinimumHeight(metrics.heightPixels);
		view.setMinimumWidth(metrics.widthPixels);

		img = (ImageView) view.findViewById(R.id.iv_ad);

		tv_skip = view.findViewById(R.id.tv_skip);
		// Skip stays hidden unless an ad URL is present.
		tv_skip.setVisibility(View.INVISIBLE);
		
		if (StringUtil.isBlank(imgUrl)) {
			// With a blank URL no dialog is created, but the update check and login redirect still
			// run.
			removeSplashScreen();
		} else {
			// Picasso loads the image asynchronously, so the dialog may show before the picture
			// arrives.
			mPicasso.load(imgUrl).into(img);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v_listener != null) {
						v_listener.onClick(v);
					}
				}
			});

			tv_skip.setVisibility(View.VISIBLE);

			tv_skip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeSplashScreen();
				}
			});

			// 延迟关闭闪屏
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 5 * 1000 - 1000 = 4000 ms after showAd even if skip was already tapped.
					// That second call finds splashDialog null but still runs checkUpdate. new
					// Handler() needs a Looper on the calling thread.
					removeSplashScreen();
				}
			}, 5 * 1000 - 1000);

			this.splashDialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar);

			if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				this.splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			Window window = splashDialog.getWindow();
			switch (animation) {
			case SLIDE_LEFT:
				window.setWindowAnimations(R.style.dialog_anim_slide_left);
				break;
			case SLIDE_UP:
				window.setWindowAnimations(R.style.dialog_anim_slide_up);
				break;
			case FADE_OUT:
				window.setWindowAnimations(R.style.dialog_anim_fade_out);
				break;
			default:
				break;
			}

			this.splashDialog.setContentView(view);
			this.splashDialog.setCancelable(false);
			this.splashDialog.show();
		}
	}

	/**
	 * Removes the Dialog that displays the splash screen
	 */
	public void removeSplashScreen() {
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.dismiss();
			splashDialog = null;
		}

		// Runs on every call, including repeated ones from skip and the timer.
		Singleton.checkUpdate(activity);
		
		if (!UserModel.isLogIn() && !MainActivity.isShowloginAd) {
			// The flag is set before starting the activity so later calls in the same process do
			// not open the login screen again.
			MainActivity.isShowloginAd = true;
			ActivityUtil.start(activity, BeforeLoginActivity.class); 
		}
	}

}
