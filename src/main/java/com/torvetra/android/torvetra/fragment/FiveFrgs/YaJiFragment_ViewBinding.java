/*
 * Connects the views in the fragment's layout to its @BindView fields. The constructor looks up
 * each id in the source view as a required view of the given type and assigns it to the fragment.
 * unbind sets those fields and its own target to null, so calling it a second time throws
 * IllegalStateException.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

public class YaJiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private YaJiFragment target;

  @UiThread
  public YaJiFragment_ViewBinding(YaJiFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the string that is used if the view is absent or of another
    // type.
    target.tip_text = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tip_text'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mCyhWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mCyhWebView'", CyhWebView.class);
    target.fenlei = Utils.findRequiredViewAsType(source, R.id.fenlei, "field 'fenlei'", LinearLayout.class);
    target.nav_right_cam = Utils.findRequiredViewAsType(source, R.id.nav_right_cam, "field 'nav_right_cam'", IconTextView.class);
    target.icontextview_bell = Utils.findRequiredViewAsType(source, R.id.icontextview_bell, "field 'icontextview_bell'", IconTextView.class);
    target.nav_left = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'nav_left'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YaJiFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip_text = null;
    target.swipeToLoadLayout = null;
    target.mCyhWebView = null;
    target.fenlei = null;
    target.nav_right_cam = null;
    target.icontextview_bell = null;
    target.nav_left = null;
  }
}
