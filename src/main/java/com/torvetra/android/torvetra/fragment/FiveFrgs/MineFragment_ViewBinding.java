/*
 * Binds MineFragment's pull-to-refresh layout and web view from an inflated layout, the web view
 * through the swipe_target id, and nulls both on unbind.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Throws on a repeated unbind; once the fields are nulled, the fragment's null checks on
        // mCyhWebView skip their calls.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeToLoadLayout = null;
        target.mCyhWebView = null;
    }
}
