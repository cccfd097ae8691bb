// Stand-in for Cordova's CordovaWebViewImpl (org.apache.cordova): a web view run by its engine.
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine engine;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    public View getView() {
        return engine.getView();
    }

    public void loadUrl(String url) {
        engine.loadUrl(url);
    }
}
