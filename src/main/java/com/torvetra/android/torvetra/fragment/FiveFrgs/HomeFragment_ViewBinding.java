/*
 * Fills HomeFragment's annotated view fields with views found by id in the inflated layout, and
 * clears them again on unbind. Each lookup fails if the id is absent or the view has another type.
 * unbind nulls every field and the stored target, so fragment code that runs after unbinding sees
 * null views.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The quoted field name is included in its error message.
    target.tip_text = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tip_text'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
    target.shangwan_search = Utils.findRequiredViewAsType(source, R.id.shangwan_search, "field 'shangwan_search'", TextView.class);
    target.nav_left = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'nav_left'", RelativeLayout.class);
    target.nav_right_adduser = Utils.findRequiredViewAsType(source, R.id.nav_right_adduser, "field 'nav_right_adduser'", ImageView.class);
    target.icontextview_bell = Utils.findRequiredViewAsType(source, R.id.icontextview_bell, "field 'icontextview_bell'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing this.target before the fields makes a second unbind fail here rather than quietly
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip_text = null;
    target.swipeToLoadLayout = null;
    target.mCyhWebView = null;
    target.shangwan_search = null;
    target.nav_left = null;
    target.nav_right_adduser = null;
    target.icontextview_bell = null;
  }
}
