/*
 * In-app browser that loads the "weburl" extra in a WebView and shows the page title as the screen
 * title. With no Wi-Fi or mobile connection it finishes with a toast. MyWebClient keeps every link
 * inside the WebView and counts those navigations in level. The back button walks JavaScript
 * history while level is above 0 and otherwise leaves the activity. A share button appears when
 * the share extras give a message, a URL and an image.
 */
package com.torvetra.android.torvetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.StringUtil;
import com.pritavan.util.ToastUtil;

public class WebActivity extends BaseActivity {

	private WebView wv_web = null;
	private ProgressBar pb_bar = null;

	/**
	 * Filled from intent extras in onCreate; they stay null or 0 when the activity takes the
	 * offline branch.
	 */
	public String web_url = null;
	public String share_msg = null;
	public Bitmap share_img = null;
	public int share_imgId = 0;
	public String share_url = null;

	/**
	 * Both stay null if onCreate takes the offline branch; they get 0 and false only after loading
	 * starts.
	 */
	private Integer level = null;
	private Boolean isBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		setBackBtn();

		wv_web = (WebView) findViewById(R.id.wv_web);
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);

		if (!haveNetworkConnection()) {
			// finish does not stop onCreate, so the toast after it still shows.
			finish();
			ToastUtil.show("网络不给力");
		} else {
			web_url = getIntent().getStringExtra("weburl");
			share_msg = getIntent().getStringExtra("share_msg");
			share_url = getIntent().getStringExtra("share_url");
			share_imgId = getIntent().getIntExtra("share_imgId", 0);
			// A Bitmap passed as a Parcelable extra; null when absent, in which case share_imgId
			// is the image source.
			share_img = (Bitmap) getIntent().getParcelableExtra("share_img");

			wv_web.setWebViewClient(new MyWebClient());
			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// Each loaded page's title replaces the navigation title.
					setPageTitle(title);
				}
			};
			wv_web.setWebChromeClient(wvcc);
			wv_web.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
			wv_web.getSettings().setJavaScriptEnabled(true); // 设置可以运行JS脚本
			wv_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv_web.getSettings().setAllowFileAccess(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// From API 16, pages loaded from file URLs may not read other files or make
				// cross-origin requests, even though file access is on.
				wv_web.getSettings().setAllowFileAccessFromFileURLs(false);
				wv_web.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			wv_web.loadUrl(web_url);

			level = 0;
			isBack = false;

			setShareBtn();
		}
	}

	@Override
	protected void onPause() {
		// The WebView pauses before super.onPause and resumes after super.onResume, the reverse
		// order on the way back.
		if (wv_web != null) {
			wv_web.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wv_web != null) {
			wv_web.onResume();
		}
	}

	// 判断上网方式
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only connected networks named WIFI or MOBILE, in any case, count; a connection of any
		// other type makes this return false.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	public class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this WebView, and returning true stops the system from also
			// handling the URL.
			view.loadUrl(url);

			// A navigation flagged as back only clears the flag; any other navigation adds one
			// level.
			if (isBack) {
				isBack = false;
			} else {
				level++;
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the progress bar once the first page finishes; no shown code makes it visible
			// again.
			pb_bar.setVisibility(View.GONE);
		}
	}

	private void setBackBtn() {

		// left nav
		ImageButton btnLeft = (ImageButton) findViewById(R.id.nav_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, tapping two links raises level to 2; two back presses each run
				// history.go(-1) and bring it to 0, and the third leaves the activity.
				if (level == 0) {
					WebActivity.this.onBackPressed();
				} else {
					wv_web.loadUrl("javascript:window.history.go(-1)");
					isBack = false;
					level--;
				}
			}
		});
	}

	private void setShareBtn() {
		// The share button appears only when the message and URL are not blank and there is a
		// bitmap or a non-zero image id. In the dialog the bitmap is used before the id.
		if (!StringUtil.isBlank(share_msg) && !StringUtil.isBlank(share_url)
				&& !(share_img == null && share_imgId == 0)) {
			TextIonIcon rightIcon = (TextIonIcon) findViewById(R.id.nav_icon_right);
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareDialog dialog = new ShareDialog(WebActivity.this);
					dialog.setMsg(share_msg);
					dialog.setUrl(share_url);

					if (share_img != null) {
						dialog.setImg(share_img);
					} else {
						dialog.setImgId(share_imgId);
					}
					dialog.show();
				}
			});
		}
	}

}
