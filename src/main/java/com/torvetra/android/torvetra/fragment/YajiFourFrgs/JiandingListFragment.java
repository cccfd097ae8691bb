/*
 * Shows the page at mUrl in a web view inside a pull-to-refresh layout, and every refresh reloads
 * that URL. Shortly after the view is created, the layout is set to refreshing, which calls the
 * refresh listener and starts the first load. A finished page ends the indicator, and onDestroy
 * destroys the web view.
 */
package com.torvetra.android.torvetra.fragment.YajiFourFrgs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.androidex.activity.ExFragment;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class JiandingListFragment extends ExFragment {
    // 客户中心
    private String mUrl = CyhConstants.HOST_Web + "/html/UserCenter.html";
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    CyhWebView mCyhWebView;

    @Override
    protected int setFragmentContentView() {
        return R.layout.frg_yaji_jianding;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCyhWebView.setBackgroundColor(Color.BLACK); // 设置mCyhWebView背景颜色
        // Attached before the first load is triggered, so the first finished page already ends the
        // indicator.
        mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);
        // 下拉刷新
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads the fixed mUrl each time, so a refresh returns to that page even after
                // navigation inside the web view.
                if (mCyhWebView != null && mUrl != null && !"".equals(mUrl)) {
                    mCyhWebView.loadUrl(mUrl);
                }
            }
        });
        // Runs about 100 ms after onViewCreated returns, and the fragment may be destroyed by
        // then, so the null check skips the refresh.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCyhWebView != null && mUrl != null && !"".equals(mUrl)) {
                    swipeToLoadLayout.setRefreshing(true);
                }
            }
        }, 100);


    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy makes the posted runnable and the refresh listener skip
        // any later load.
        if (mCyhWebView != null) {
            mCyhWebView.destroy();
        }
        mCyhWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Restarts loading through the refresh listener. swipeToLoadLayout is used unchecked here, so
     * call this only while the views are bound.
     */
    public void setRefresh() {
        swipeToLoadLayout.setRefreshing(true);
    }

    private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The field is null once the bindings are cleared, and a page that finishes with no
            // refresh in progress leaves the layout as it is.
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false); // 停止刷新
            }
        }

        @Override
        public void onDocumentLoaded(WebView view, String url) {

        }
    };
}
