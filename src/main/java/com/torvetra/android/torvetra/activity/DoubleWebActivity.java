/*
 * Full-screen page with two web views in a SlideDetailsLayout. The front one loads the "url"
 * extra, and the second loads the value of that URL's "url2" query parameter. On Lollipop and
 * newer, the status and navigation bars are made transparent. Two spacer views are shown or hidden
 * by release string. The menu opens the URL externally, copies URLs or reloads both pages, and the
 * lifecycle callbacks pause, resume and destroy both web views. A PopupShareEvent loads its image
 * off the main thread and then opens a ShareDialog.
 */
package com.torvetra.android.torvetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.URIUtil;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.event.PopupShareEvent;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.util.ImageUtil;
import com.torvetra.android.torvetra.slidedetail.SlideDetailsLayout;
import com.torvetra.android.torvetra.util.AndroidUtils;
import com.torvetra.android.torvetra.widget.CyhWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoubleWebActivity extends ExActivity {
    @BindView(R.id.slidedetails_front)
    CyhWebView slidedetails_front;
    @BindView(R.id.webview2)
    CyhWebView webview2;
    @BindView(R.id.slidedetails_behind)
    LinearLayout slidedetails_behind;
    @BindView(R.id.slidedetails)
    SlideDetailsLayout mSlideDetailsLayout;
    @BindView(R.id.barheight1)
    View barheight1;
    @BindView(R.id.barheight2)
    View barheight2;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    private static final String EXTRA_URLParaName = "url";
    /**
     * Not an intent extra: it names the query parameter inside the "url" value that gives the
     * second page's address.
     */
    private static final String EXTRA_URL2ParaName = "url2";

    private String mUrl;
    private String mUrl2;
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置Window为全透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_double_web);
        // The spacers follow the release string, not SDK_INT: "4.4.2" hides both, while "5.1" or
        // "9" shows them.
        if (Build.VERSION.RELEASE.startsWith("4") || Build.VERSION.RELEASE.startsWith("3") || Build.VERSION.RELEASE.startsWith("2")) {
            barheight1.setVisibility(View.GONE);
            barheight2.setVisibility(View.GONE);
        } else {
            barheight1.setVisibility(View.VISIBLE);
            barheight2.setVisibility(View.VISIBLE);
        }
        mUrl = getIntent().getStringExtra(EXTRA_URLParaName);
        mUrl2 = URIUtil.getQueryParameter(mUrl, EXTRA_URL2ParaName);

        slidedetails_front.loadUrl(mUrl);
        // Posting to the decor view defers the second load until after onCreate returns, so the
        // front page starts loading first.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                webview2.loadUrl(mUrl2);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoubleWebActivity.this.finish();
            }
        });
    }

    /**
     * A null or empty URL is ignored and nothing starts; only "url" goes into the intent, since
     * the second page comes from its query.
     */
    public static void startActivity(Context ctx, String url) {
        if (url == null || "".equals(url)) return;
        Intent intent = new Intent(ctx, DoubleWebActivity.class);
        intent.putExtra(EXTRA_URLParaName, url);
        intent.setClass(ctx, DoubleWebActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_url:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens mUrl, the URL received at launch, not the page the front view may have
                // moved to; if no app can handle it, a toast reports the failure.
                intent.setData(Uri.parse(mUrl));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.showLong(R.string.tip_open_fail);
                }
                return true;
            case R.id.action_copy_url:
                String tip = getString(R.string.tip_copy_done);
                // Both calls use the URLs currently shown in the web views rather than mUrl and
                // mUrl2.
                AndroidUtils.copyToClipBoard(this, slidedetails_front.getUrl(), tip);
                AndroidUtils.copyToClipBoard(this, webview2.getUrl(), tip);
                return true;
            case R.id.action_refresh:
                slidedetails_front.reload();
                webview2.reload();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Web views are paused before super.onPause and resumed after super.onResume; the null
        // checks cover the fields being cleared in onDestroy.
        if (slidedetails_front != null) slidedetails_front.onPause();
        if (webview2 != null) webview2.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slidedetails_front != null) slidedetails_front.onResume();
        if (webview2 != null) webview2.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each web view is destroyed and then its field nulled, which is why the pause and resume
        // paths check for null.
        if (slidedetails_front != null) {
            slidedetails_front.destroy();
        }
        slidedetails_front = null;
        if (webview2 != null) {
            webview2.destroy();
        }
        webview2 = null;
        super.onDestroy();
    }

    /**
     * BACKGROUND delivery keeps the blocking image download off the main thread, while the dialog
     * has to be built on the UI thread, hence runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final PopupShareEvent e) {
        final Bitmap img = ImageUtil.getBitmapFromUrl(e.imgurl, 5000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog mShareDialog;
                //分享信息
                mShareDialog = new ShareDialog(DoubleWebActivity.this);
                mShareDialog.setMsg(e.title);
                mShareDialog.setUrl(e.url);
                // The dialog gets both the downloaded bitmap and the image URL.
                mShareDialog.setImg(img);
                mShareDialog.setImg(e.imgurl);
                mShareDialog.setDesc(e.desc);
                mShareDialog.show();
            }
        });
    }

    /**
     * ExActivity reads this flag; onEvent only receives PopupShareEvent while this activity is
     * registered with EventBus.
     */
    @Override
    protected boolean isNeedEventBusRegister() {
        return true;
    }
}
