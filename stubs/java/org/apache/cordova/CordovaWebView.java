// Stand-in for Cordova's CordovaWebView (org.apache.cordova).
package org.apache.cordova;

import android.view.View;

public interface CordovaWebView {
    View getView();

    void loadUrl(String url);
}
