/*
 * Hosts a Cordova web view that loads the page URL passed in the launching Intent, under a title
 * bar whose text also comes from the Intent. onCreate must set the layout before calling init(),
 * because makeWebView looks up the same webbrowser view that onCreate later keeps in webView to
 * expose an SFBB object to page scripts. When the Intent carries all three share extras, a
 * right-hand icon opens a ShareDialog, using a bitmap that fb started loading during onCreate.
 * Back navigation, from the system key or the left button, first walks back through web history
 * before leaving the activity.
 */
package com.torvetra.android.torvetra;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.android.torvetra.activity.base.SFBB;
import com.torvetra.android.torvetra.libraries.GradientNavigationTextView;
import com.pritavan.base.ApplicationContext;
import com.pritavan.ui.FinalBitmapButton;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.ui.TextIonIcon;
import com.pritavan.util.StringUtil;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebBrowserActivity extends CordovaActivity
{
    /**
     * The same webbrowser view that makeWebView wraps for Cordova, kept here for the script bridge
     * and for history navigation.
     */
    private WebView webView = null;
    public ImageButton btnLeft;
    public ImageButton btnRight;
    public Activity mContext;
    /**
     * Created only when all share extras are present, before any click on the share icon can run,
     * so the click handler can read from it.
     */
    private FinalBitmapButton fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ApplicationContext.getInstance().init(this);
        setContentView(R.layout.activity_webbrowser);
        // Cordova's init builds the web view through makeWebView and createViews below, so it
        // needs the layout from setContentView to be in place already.
        super.init();
        // A missing or empty webtitle extra falls back to the fixed default title.
        if(getWebTitle()!=null && !"".equals(getWebTitle()))
            setPageTitle(getWebTitle());
        else
            setPageTitle("藏友汇");
        setLeftButImageResourceId(R.drawable.icon_back);
        SFBB sfbb = new SFBB(this);
        webView = (WebView) findViewById(R.id.webbrowser);
        // Pages loaded in this view can call the SFBB object under the script name SFBB.
        webView.addJavascriptInterface(sfbb, "SFBB");
        loadUrl(getWebUrl());
        ShowShareIcon();
    }

    private void ShowShareIcon() {
        // All three of the share title, URL and image must be non-blank; otherwise the icon keeps
        // its layout default and gets no click handler.
        if(StringUtil.isNotBlank(getShareTitle()) && StringUtil.isNotBlank(getShareUrl()) && StringUtil.isNotBlank(getShareImage()))
        {
            TextIonIcon rightIcon = (TextIonIcon) findViewById(R.id.nav_icon_right);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog dialog = new ShareDialog(WebBrowserActivity.this);
                    dialog.setMsg(getShareTitle());
                    dialog.setUrl(getShareUrl());
                    // The bitmap is looked up by the share image URL at click time, so it depends
                    // on the earlier fb.display call having filled fb's cache.
                    dialog.setImg( fb.getBitmapFromCache(getShareImage() ));
                    dialog.show();
                }
            });
            fb = FinalBitmapButton.create(this);
            // This ImageView is never added to a layout; it exists only as a target so fb starts
            // fetching the share image early.
            ImageView emptyshare_shareimage = new ImageView(this);
            fb.display(emptyshare_shareimage, getShareImage());
        }
    }


    /**
     * Each of these getters reads one string extra from the launching Intent and returns null when
     * that extra is absent.
     */
    public String getWebTitle() {
        return getIntent().getStringExtra("webtitle");
    }

    public String getWebUrl() {
        return getIntent().getStringExtra("weburl");
    }

    public String getShareTitle() {
        return getIntent().getStringExtra("sharetitle");
    }

    public String getShareUrl() {
        return getIntent().getStringExtra("shareurl");
    }

    public String getShareImage() {
        return getIntent().getStringExtra("shareimage");
    }


    @Override
    protected CordovaWebView makeWebView() {
        SystemWebView webView = (SystemWebView)findViewById(R.id.webbrowser);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        // The background colour is applied only when the Cordova preferences define
        // BackgroundColor.
        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }


    @Override
    public void onBackPressed() {
        // Goes back one page in the web history when there is one, and only closes the activity
        // once the history is exhausted.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setLeftButImageResourceId(int resid) {
        btnLeft = (ImageButton)mContext.findViewById(R.id.nav_left);
        btnLeft.setImageResource(resid);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button shares the back key's behaviour, so it also steps back through
                // web pages first.
                onBackPressed();
            }
        });
    }

    public void setRightButImageResourceId(int resid) {
        btnRight = (ImageButton)mContext.findViewById(R.id.nav_right);
        btnRight.setVisibility(View.VISIBLE);
        // This sets the button's background, not its image, unlike the left button.
        btnRight.setBackgroundResource(resid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setPageTitle(String title) {
        // The title view is cast to GradientNavigationTextView here but only to TextView in the
        // int overload, so this overload needs the layout's view to be that subclass.
        GradientNavigationTextView titleView = (GradientNavigationTextView) findViewById(R.id.title_navigation_text);
        titleView.setText(title);
    }

    public void setPageTitle(int resid) {
        ((TextView)findViewById(R.id.title_navigation_text)).setText(resid);
    }
}
