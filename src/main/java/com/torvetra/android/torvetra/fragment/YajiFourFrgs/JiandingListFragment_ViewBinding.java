/*
 * Assigns JiandingListFragment's two view fields from views found by id in a source view, and
 * nulls them again on unbind.
 */
package com.torvetra.android.torvetra.fragment.YajiFourFrgs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;

public class JiandingListFragment_ViewBinding implements Unbinder {
  private JiandingListFragment target;

  @UiThread
  public JiandingListFragment_ViewBinding(JiandingListFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must hold both ids.
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiandingListFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared, so
    // the binder keeps no link to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeToLoadLayout = null;
    target.mCyhWebView = null;
  }
}
