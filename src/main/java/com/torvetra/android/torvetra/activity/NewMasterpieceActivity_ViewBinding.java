/*
 * Connects NewMasterpieceActivity's layout views to its fields and sends clicks on three of them
 * to its handler methods, then undoes all of this on unbind. Construction looks up every view
 * under one root and writes it straight into the activity's fields, so the layout must already be
 * inflated. The three clickable views are also kept here, so unbind can detach their listeners
 * after the activity's fields are cleared. unbind may run once per instance; a second call throws.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

public class NewMasterpieceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  private NewMasterpieceActivity target;

  /**
   * Kept apart from the target's fields so unbind can still reach this view to remove its listener
   * after those fields are nulled.
   */
  private View view2131624279;

  private View view2131625061;

  private View view2131625059;

  @UiThread
  public NewMasterpieceActivity_ViewBinding(NewMasterpieceActivity target) {
    // The window's decor view is the lookup root, so every bound id is searched in the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id below, and the target's fields are overwritten in
   * place.
   */
  @UiThread
  public NewMasterpieceActivity_ViewBinding(final NewMasterpieceActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method in the error Butter Knife raises when this
    // id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.item_new_thumb, "field 'thumbBtn' and method 'uploadThumbClicked'");
    target.thumbBtn = Utils.castView(view, R.id.item_new_thumb, "field 'thumbBtn'", ImageButton.class);
    view2131624279 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadThumbClicked(p0);
      }
    });
    // Plain bindings with no click handler; each view must exist and be of the named widget type.
    target.spinnerCategory = Utils.findRequiredViewAsType(source, R.id.item_new_category, "field 'spinnerCategory'", Spinner.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.item_new_description, "field 'mDescription'", EditText.class);
    target.mMarketPrice = Utils.findRequiredViewAsType(source, R.id.item_new_market_price, "field 'mMarketPrice'", EditText.class);
    target.mMemberPrice = Utils.findRequiredViewAsType(source, R.id.item_new_market_vipprice, "field 'mMemberPrice'", EditText.class);
    target.xunjia_yes = Utils.findRequiredViewAsType(source, R.id.xunjia_yes, "field 'xunjia_yes'", RadioButton.class);
    target.xunjia_no = Utils.findRequiredViewAsType(source, R.id.xunjia_no, "field 'xunjia_no'", RadioButton.class);
    target.ll_vip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'll_vip'", LinearLayout.class);
    target.new_item_xunjia_ll = Utils.findRequiredViewAsType(source, R.id.new_item_xunjia_ll, "field 'new_item_xunjia_ll'", LinearLayout.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.video_layout_item = Utils.findRequiredViewAsType(source, R.id.video_layout_item, "field 'video_layout_item'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_new_choose_video, "field 'item_new_choose_video' and method 'chooseVideoClicked'");
    target.item_new_choose_video = Utils.castView(view, R.id.item_new_choose_video, "field 'item_new_choose_video'", Button.class);
    view2131625061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseVideoClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_new_upload_video, "field 'item_new_upload_video' and method 'uploadVideoClicked'");
    target.item_new_upload_video = Utils.castView(view, R.id.item_new_upload_video, "field 'item_new_upload_video'", Button.class);
    view2131625059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideoClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMasterpieceActivity target = this.target;
    // A second unbind finds target already null and fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.thumbBtn = null;
    target.spinnerCategory = null;
    target.mDescription = null;
    target.mMarketPrice = null;
    target.mMemberPrice = null;
    target.xunjia_yes = null;
    target.xunjia_no = null;
    target.ll_vip = null;
    target.new_item_xunjia_ll = null;
    target.ll_share = null;
    target.video_layout_item = null;
    target.item_new_choose_video = null;
    target.item_new_upload_video = null;

    // The anonymous listeners reference the activity, so removing them stops the views from
    // holding it.
    view2131624279.setOnClickListener(null);
    view2131624279 = null;
    view2131625061.setOnClickListener(null);
    view2131625061 = null;
    view2131625059.setOnClickListener(null);
    view2131625059 = null;
  }
}
