/*
 * Wires a HuiFragment's view fields to views in an inflated layout and clears them again later.
 * The constructor resolves each id against the source tree through Butter Knife's Utils, which
 * fails on a missing required view rather than leaving a null field, and it keeps the fragment so
 * unbind can reach it. unbind must come after the constructor and can run only once per instance;
 * it drops the stored fragment before nulling each field, so no released view stays held.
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
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

public class HuiFragment_ViewBinding implements Unbinder {
  private HuiFragment target;

  @UiThread
  public HuiFragment_ViewBinding(HuiFragment target, View source) {
    this.target = target;

    target.tip_text = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tip_text'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // The web view field is bound from the swipe_target id, not an id named after the field, so
    // the layout must give its CyhWebView that id.
    target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
    target.tab_cysh = Utils.findRequiredViewAsType(source, R.id.tab_cysh, "field 'tab_cysh'", TextView.class);
    target.tab_rxys = Utils.findRequiredViewAsType(source, R.id.tab_rxys, "field 'tab_rxys'", TextView.class);
    target.nav_right_cam = Utils.findRequiredViewAsType(source, R.id.nav_right_cam, "field 'nav_right_cam'", IconTextView.class);
    target.icontextview_bell = Utils.findRequiredViewAsType(source, R.id.icontextview_bell, "field 'icontextview_bell'", IconTextView.class);
    target.tab_left = Utils.findRequiredViewAsType(source, R.id.tab_left, "field 'tab_left'", RelativeLayout.class);
    target.tab_center = Utils.findRequiredViewAsType(source, R.id.tab_center, "field 'tab_center'", RelativeLayout.class);
    target.tab_right = Utils.findRequiredViewAsType(source, R.id.tab_right, "field 'tab_right'", RelativeLayout.class);
    target.tab_left_tv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tab_left_tv'", TextView.class);
    target.tab_center_tv = Utils.findRequiredViewAsType(source, R.id.tab_center_tv, "field 'tab_center_tv'", TextView.class);
    target.tab_right_tv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tab_right_tv'", TextView.class);
    // The three line views use the untyped lookup and stay plain View, so no cast can fail for
    // them.
    target.left_line = Utils.findRequiredView(source, R.id.left_line, "field 'left_line'");
    target.center_line = Utils.findRequiredView(source, R.id.center_line, "field 'center_line'");
    target.right_line = Utils.findRequiredView(source, R.id.right_line, "field 'right_line'");
    target.nav_left = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'nav_left'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuiFragment target = this.target;
    // A second unbind finds target already null and throws, so a double release is an error rather
    // than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip_text = null;
    target.swipeToLoadLayout = null;
    target.mCyhWebView = null;
    target.tab_cysh = null;
    target.tab_rxys = null;
    target.nav_right_cam = null;
    target.icontextview_bell = null;
    target.tab_left = null;
    target.tab_center = null;
    target.tab_right = null;
    target.tab_left_tv = null;
    target.tab_center_tv = null;
    target.tab_right_tv = null;
    target.left_line = null;
    target.center_line = null;
    target.right_line = null;
    target.nav_left = null;
  }
}
