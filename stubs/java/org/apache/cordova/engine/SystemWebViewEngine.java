// Stand-in for Cordova's SystemWebViewEngine (org.apache.cordova.engine): runs pages, with
// JavaScript on, inside the given web view.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebViewClient;

public class SystemWebViewEngine {
    private final SystemWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
