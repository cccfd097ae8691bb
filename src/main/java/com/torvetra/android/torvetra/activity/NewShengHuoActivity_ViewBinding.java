/*
 * Connects a NewShengHuoActivity to its layout. The constructor looks up each view by id, stores
 * it in the activity's matching field, and sends clicks on four buttons to the matching handler
 * methods; unbind later undoes all of it. Between the two calls the activity's fields hold live
 * views, and after unbind they are null.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class NewShengHuoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private NewShengHuoActivity target;

  /**
   * The four view fields keep the clickable buttons so that unbind can still detach their
   * listeners after the activity's own fields have been nulled.
   */
  private View view2131624332;

  private View view2131624318;

  private View view2131624335;

  private View view2131624336;

  @UiThread
  public NewShengHuoActivity_ViewBinding(NewShengHuoActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's whole view tree
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewShengHuoActivity_ViewBinding(final NewShengHuoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source, and the quoted text names the field and method in
    // that error; castView then fails the same way if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_choose_photos, "field 'choose_p' and method 'choosePhotosClicked'");
    target.choose_p = Utils.castView(view, R.id.btn_choose_photos, "field 'choose_p'", Button.class);
    view2131624332 = view;
    // The debouncing listener drops clicks that arrive before the main thread has run again after
    // the last accepted one, so a quick double tap calls choosePhotosClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePhotosClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'upload_p' and method 'uploadPhotosClicked'");
    target.upload_p = Utils.castView(view, R.id.btn_upload, "field 'upload_p'", Button.class);
    view2131624318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadPhotosClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_new_choose_video, "field 'choose_v' and method 'chooseVideoClicked'");
    target.choose_v = Utils.castView(view, R.id.item_new_choose_video, "field 'choose_v'", Button.class);
    view2131624335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseVideoClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_new_upload_video, "field 'upload_v' and method 'uploadvideoClicked'");
    target.upload_v = Utils.castView(view, R.id.item_new_upload_video, "field 'upload_v'", Button.class);
    view2131624336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadvideoClicked(p0);
      }
    });
    // These five views get no listener, so only the typed lookup is needed and nothing about them
    // is kept in this class.
    target.photo_layout_item = Utils.findRequiredViewAsType(source, R.id.photo_layout_item, "field 'photo_layout_item'", LinearLayout.class);
    target.video_layout_item = Utils.findRequiredViewAsType(source, R.id.video_layout_item, "field 'video_layout_item'", LinearLayout.class);
    target.rb_shenghuo = Utils.findRequiredViewAsType(source, R.id.rb_shenghuo, "field 'rb_shenghuo'", RadioButton.class);
    target.rb_xingshan = Utils.findRequiredViewAsType(source, R.id.rb_xingshan, "field 'rb_xingshan'", RadioButton.class);
    target.iv_share_to_weixin_pyq = Utils.findRequiredViewAsType(source, R.id.iv_share_to_weixin_pyq, "field 'iv_share_to_weixin_pyq'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewShengHuoActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choose_p = null;
    target.upload_p = null;
    target.choose_v = null;
    target.upload_v = null;
    target.photo_layout_item = null;
    target.video_layout_item = null;
    target.rb_shenghuo = null;
    target.rb_xingshan = null;
    target.iv_share_to_weixin_pyq = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reach it.
    view2131624332.setOnClickListener(null);
    view2131624332 = null;
    view2131624318.setOnClickListener(null);
    view2131624318 = null;
    view2131624335.setOnClickListener(null);
    view2131624335 = null;
    view2131624336.setOnClickListener(null);
    view2131624336 = null;
  }
}
