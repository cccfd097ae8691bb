/*
 * Shows a category page in a web view under a title, and pull-to-refresh reloads it. onCreate
 * reads the title and category id from the launching intent. It then wires two listeners: the
 * refresh listener loads the trade page for that id, and the page-load listener ends the spinner
 * when a page finishes. Because the first load also goes through onRefresh, a first load and a
 * pulled reload follow the same path. onDestroy tears down the web view.
 */
package com.torvetra.android.torvetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.androidex.activity.ExActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

/**
 * 压纪等的分类列表
 */

public class NewYajiCategoryActivity extends ExActivity {
    /**页面标题*/
    private String category = "";
    /**页面参数*/
    private String categoryid = "";

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    CyhWebView mCyhWebView;

    private String mUrl = CyhConstants.HOST_Web + "/main/trade";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_yaji_category);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry a bundle with both keys: category becomes the title and
        // categoryid becomes the query value.
        category = bundle.getString("category");
        categoryid = bundle.getString("categoryid");

        TextView titleText = (TextView) findViewById(R.id.new_yaji_category_title);
        titleText.setText(category);

        mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // For a categoryid of "12", the request is HOST_Web + "/main/trade?cId=12".
                mCyhWebView.loadUrl(mUrl + "?cId=" + categoryid);
            }
        });
        // The refresh state is set 100 ms later. Setting it fires onRefresh, which loads mUrl for
        // the category, so the first page load starts here.
        mCyhWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        if (mCyhWebView != null) {
            // The view is destroyed, and the field is then set to null so that later code does not
            // reach a destroyed view.
            mCyhWebView.destroy();
        }
        mCyhWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            // Stops the spinner only when one is showing, so a page finish that no refresh started
            // leaves the layout unchanged.
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }
        @Override
        public void onDocumentLoaded(WebView webview, String url) {
        }
    };
}
