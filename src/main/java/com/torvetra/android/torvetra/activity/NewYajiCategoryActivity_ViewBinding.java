/*
 * Binds the category activity's two views, the refresh layout and the web view with id
 * swipe_target, into the activity's fields, and clears them on unbind. The one-argument
 * constructor takes the decor view as the source, so the content view must already be set. A
 * missing or wrongly typed view throws, and a second unbind throws IllegalStateException.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class NewYajiCategoryActivity_ViewBinding implements Unbinder {
    private NewYajiCategoryActivity target;

    @UiThread
    public NewYajiCategoryActivity_ViewBinding(NewYajiCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewYajiCategoryActivity_ViewBinding(NewYajiCategoryActivity target, View source) {
        this.target = target;

        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewYajiCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeToLoadLayout = null;
        target.mCyhWebView = null;
    }
}
