/*
 * Shows one system notice, chosen by the itemId intent extra, inside a WebView. onCreate binds the
 * view, applies the WebView settings in setup, then requests the notice through
 * SFAPIMessage.noticeview. The callback stores the result in data, and reloadView wraps its
 * NoticeContent in a fixed HTML page. The WebView is paused, resumed and destroyed along with the
 * activity.
 */
package com.torvetra.android.torvetra;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvetra.android.torvetra.api.SFAPIMessage;
import com.torvetra.android.torvetra.api.SFCallBack;
import com.torvetra.android.torvetra.base.BaseActivity;
import com.torvetra.android.torvetra.model.NoticeModel;
import com.torvetra.android.torvetra.model.SRModel;

public class DetailNoticeActivity extends BaseActivity {

    private int mItemId = 0;
    private NoticeModel data = null;

    @Bind(R.id.webbrowser)
    WebView webbrowser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        setPageTitle("系统通知");
        setLeftButImageResourceId(R.drawable.icon_back);
        // Falls back to 0 when the extra is missing.
        mItemId = getIntent().getIntExtra("itemId",0);
        // The settings and clients must be in place before any content is loaded.
        setup();
        loadDataDelayed();
    }

    private void reloadView() {
        // data arrives asynchronously, and webbrowser is null after unbind, so a late response
        // draws nothing.
        if (data!=null && webbrowser != null) {
            // NoticeContent is inserted as raw body HTML; the viewport stops scaling, and img
            // width 100% fits images to the screen width.
            String htmlData="<!doctype html><html><head><meta charset='utf-8' /><meta name=\"viewport\" content='width=device-width, initial-scale=1.0, user-scalable=no, minimum-scale=1.0, maximum-scale=1.0' /><style>*{margin:0; padding:0px;font-family: Helvetica neue;line-height: 1.4em;} img{width:100%;}body{background-color:#fffcf4;}</style> <head><body style='padding:10px;'>" + data.NoticeContent + "</body></html>";
            webbrowser.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }

    /**
     * 从Intent中获取网页标题
     */
    public String getWebTitle() {
        // Returns null when the intent has no such extra.
        return getIntent().getStringExtra("webtitle");
    }

    /**
     * 从Intent中获取网页地址
     */
    public String getWebUrl() {
        return getIntent().getStringExtra("weburl");
    }

    /**
     * 通过接口加载通知内容，进行数据更新
     */
    public void loadDataDelayed() {
        SFAPIMessage.noticeview(mItemId, new SFCallBack<SRModel<NoticeModel>>() {
            @Override
            public void onSuccess(SRModel<NoticeModel> srModel) {
                // Only code 0 stores data; any other code leaves the page blank.
                if (srModel.code == 0) {
                    data = srModel.data;
                    reloadView();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        if (webbrowser != null)
            webbrowser.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webbrowser != null)
            webbrowser.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webbrowser != null)
            webbrowser.destroy();
        super.onDestroy();
        // Unbinding after destroy sets webbrowser to null, which makes reloadView skip any
        // response that arrives later.
        ButterKnife.unbind(this);
    }

    /**
     * 基本设置
     */
    private void setup() {
        WebSettings settings = webbrowser.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true); // 支持javascript
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // The application cache is kept in the app's own cache directory.
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 不显示缩放工具
        webbrowser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webbrowser.requestFocus();
        // 设置webviewclient与webchromeclient
        webbrowser.setWebChromeClient(mWebChromeClient);
        // Once a WebViewClient is set, links clicked in the page load inside this WebView instead
        // of being handed to an external browser.
        webbrowser.setWebViewClient(mWebViewClient);

    }

    /**
     * WebViewClient主要帮助WebView处理各种通知、请求事件的
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
    };

    /**
     * WebChromeClient主要辅助 WebView 处理 Javascript 的对话框 网站图标 网站标题 加载进度 等等
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
    };
}
