/*
 * Assigns the activity's seven view fields by looking up their ids in a root view, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the root,
 * so the layout must already be set. findRequiredViewAsType fails when an id is missing or its
 * view has another type, and the given field description names the field in that failure.
 */
package com.torvetra.android.torvetra.screenshot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;
import com.joanzapata.iconify.widget.IconTextView;

public class ScreenShotShareActivity_ViewBinding implements Unbinder {
  private ScreenShotShareActivity target;

  @UiThread
  public ScreenShotShareActivity_ViewBinding(ScreenShotShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenShotShareActivity_ViewBinding(ScreenShotShareActivity target, View source) {
    this.target = target;

    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.itv_close = Utils.findRequiredViewAsType(source, R.id.itv_close, "field 'itv_close'", IconTextView.class);
    target.iv_wechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'iv_wechat'", ImageView.class);
    target.iv_wechat_pyq = Utils.findRequiredViewAsType(source, R.id.iv_wechat_pyq, "field 'iv_wechat_pyq'", ImageView.class);
    target.iv_sina = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'iv_sina'", ImageView.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.iv_qqkj = Utils.findRequiredViewAsType(source, R.id.iv_qqkj, "field 'iv_qqkj'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenShotShareActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once unbound.
    target.iv_screen = null;
    target.itv_close = null;
    target.iv_wechat = null;
    target.iv_wechat_pyq = null;
    target.iv_sina = null;
    target.iv_qq = null;
    target.iv_qqkj = null;
  }
}
