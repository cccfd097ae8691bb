/*
 * Binds the three option TextViews of ChangeAvatarDialog by resource id and clears them again on
 * unbind. It uses Butter Knife's generated-binding pattern: the single-argument constructor
 * searches the activity's decor view, and any missing view throws at bind time.
 */
package com.torvetra.android.torvetra.pritavan.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class ChangeAvatarDialog_ViewBinding implements Unbinder {
  private ChangeAvatarDialog target;

  @UiThread
  public ChangeAvatarDialog_ViewBinding(ChangeAvatarDialog target) {
    // The decor view is the root of the whole activity window, so it can reach all three bound
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeAvatarDialog_ViewBinding(ChangeAvatarDialog target, View source) {
    this.target = target;

    target.take_photo = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'take_photo'", TextView.class);
    target.local_photo = Utils.findRequiredViewAsType(source, R.id.local_photo, "field 'local_photo'", TextView.class);
    target.cancle = Utils.findRequiredViewAsType(source, R.id.cancle, "field 'cancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeAvatarDialog target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.take_photo = null;
    target.local_photo = null;
    target.cancle = null;
  }
}
