/*
 * Fills BeforeNewShengHuoActivity's photo_rel and video_rel fields from the layout and clears them
 * on unbind. A layout that lacks either id, or holds another view type there, makes the
 * constructor fail instead of leaving a field null.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class BeforeNewShengHuoActivity_ViewBinding implements Unbinder {
  private BeforeNewShengHuoActivity target;
  @UiThread
  public BeforeNewShengHuoActivity_ViewBinding(BeforeNewShengHuoActivity target) {
    // With no source view given, the activity's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeforeNewShengHuoActivity_ViewBinding(BeforeNewShengHuoActivity target, View source) {
    this.target = target;

    target.photo_rel = Utils.findRequiredViewAsType(source, R.id.photo_rel, "field 'photo_rel'", RelativeLayout.class);
    target.video_rel = Utils.findRequiredViewAsType(source, R.id.video_rel, "field 'video_rel'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BeforeNewShengHuoActivity target = this.target;
    // unbind works once; target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo_rel = null;
    target.video_rel =null;

  }
}
