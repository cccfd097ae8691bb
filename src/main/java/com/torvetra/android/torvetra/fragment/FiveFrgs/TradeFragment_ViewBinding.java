/*
 * Binds TradeFragment's badge, pull-to-refresh layout, header buttons, slide layout and two web
 * views from an inflated layout, and clears them on unbind. Several fields take ids that differ
 * from their names. The constructor must run before unbind, and unbind can run only once.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.slidedetail.SlideDetailsLayout;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

public class TradeFragment_ViewBinding implements Unbinder {
    private TradeFragment target;

    @UiThread
    public TradeFragment_ViewBinding(TradeFragment target, View source) {
        this.target = target;

        target.tip_text = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tip_text'", TextView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.icontextview_bell = Utils.findRequiredViewAsType(source, R.id.icontextview_bell, "field 'icontextview_bell'", IconTextView.class);
        target.slidedetails = Utils.findRequiredViewAsType(source, R.id.slidedetails, "field 'slidedetails'", SlideDetailsLayout.class);
        target.nav_right_trade = Utils.findRequiredViewAsType(source, R.id.nav_right_trade, "field 'nav_right_trade'", IconTextView.class);
        target.nav_left = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'nav_left'", RelativeLayout.class);
        // The front slide view feeds mCyhWebView1 and the behind one feeds mCyhWebView2; the
        // fragment loads its URL only into mCyhWebView1, so swapping these ids changes which view
        // refreshes.
        target.mCyhWebView1 = Utils.findRequiredViewAsType(source, R.id.slidedetails_front, "field 'mCyhWebView1'", CyhWebView.class);
        target.mCyhWebView2 = Utils.findRequiredViewAsType(source, R.id.slidedetails_behind, "field 'mCyhWebView2'", CyhWebView.class);
        // nav_trade reads the tv_trade id; the fragment's click listener on it opens the trade web
        // page.
        target.nav_trade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'nav_trade'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TradeFragment target = this.target;
        // Throws on a second call; the stored target is cleared before the fields, so the binding
        // no longer holds the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tip_text = null;
        target.swipeToLoadLayout = null;
        target.icontextview_bell = null;
        target.slidedetails = null;
        target.nav_right_trade = null;
        target.nav_left = null;
        // Once these are nulled, the fragment's own null checks on the web views skip their calls.
        target.mCyhWebView1 = null;
        target.mCyhWebView2 = null;
        target.nav_trade = null;
    }
}
