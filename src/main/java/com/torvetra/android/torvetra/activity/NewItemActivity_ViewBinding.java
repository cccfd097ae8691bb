/*
 * Connects a NewItemActivity to the widgets of its layout. The two-argument constructor looks up
 * each view under a root view, stores it in a field of the activity, and gives five buttons
 * debounced click handlers that forward to the activity's click methods. unbind undoes this: it
 * clears every widget field it set and detaches those five listeners. Between the two calls the
 * binding holds the activity in target, and unbind may run only once per binding.
 */
package com.torvetra.android.torvetra.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvetra.android.torvetra.R;

/**
 * Implements Unbinder, so the activity can keep this object and call unbind when its views should
 * no longer be referenced.
 */
public class NewItemActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; null therefore means the bindings are
   * already cleared.
   */
  private NewItemActivity target;

  /**
   * Holds the clicked view itself, apart from the typed field on the activity, so unbind can
   * remove its listener after the activity's fields are nulled; the other four view fields serve
   * the same purpose.
   */
  private View view7f08014b;

  private View view7f080167;

  private View view7f08016c;

  private View view7f08016b;

  private View view7f08014c;

  @UiThread
  public NewItemActivity_ViewBinding(NewItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewItemActivity_ViewBinding(final NewItemActivity target, View source) {
    this.target = target;

    // Reused scratch variable, reassigned before each of the five views that also need a click
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.item_new_choose_photos, "field 'chooseBtn' and method 'choosePhotosClicked'");
    // castView checks the found view against Button before the field is assigned, so the field's
    // declared type and the layout must agree.
    target.chooseBtn = Utils.castView(view, R.id.item_new_choose_photos, "field 'chooseBtn'", Button.class);
    // Saved before the listener is attached; unbind relies on this field being non-null for every
    // bound click view.
    view7f08014b = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap calls choosePhotosClicked once. The anonymous class
    // captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePhotosClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_new_upload, "field 'uploadBtn' and method 'uploadPhotosClicked'");
    target.uploadBtn = Utils.castView(view, R.id.item_new_upload, "field 'uploadBtn'", Button.class);
    view7f08016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadPhotosClicked(p0);
      }
    });
    // Same lookup, cast, save and listener pattern as above, but the cast is to ImageButton, so
    // this id must name an ImageButton in the layout.
    view = Utils.findRequiredView(source, R.id.item_new_thumb, "field 'thumbBtn' and method 'uploadThumbClicked'");
    target.thumbBtn = Utils.castView(view, R.id.item_new_thumb, "field 'thumbBtn'", ImageButton.class);
    view7f080167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadThumbClicked(p0);
      }
    });
    // Plain field bindings from here on need no listener, so findRequiredViewAsType does the
    // lookup and the cast in one call and nothing is kept in this object.
    target.spinnerTheme = Utils.findRequiredViewAsType(source, R.id.item_new_theme, "field 'spinnerTheme'", Spinner.class);
    target.spinnerCategory = Utils.findRequiredViewAsType(source, R.id.item_new_category, "field 'spinnerCategory'", Spinner.class);
    target.spinnerSubCategory = Utils.findRequiredViewAsType(source, R.id.item_new_subcategory, "field 'spinnerSubCategory'", Spinner.class);
    target.spinnerTimeLimit = Utils.findRequiredViewAsType(source, R.id.item_new_time_limit, "field 'spinnerTimeLimit'", Spinner.class);
    target.mStandard = Utils.findRequiredViewAsType(source, R.id.item_new_standard, "field 'mStandard'", EditText.class);
    target.mTexture = Utils.findRequiredViewAsType(source, R.id.item_new_texture, "field 'mTexture'", EditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.item_new_title, "field 'mTitle'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.item_new_description, "field 'mDescription'", EditText.class);
    target.mMemberPrice = Utils.findRequiredViewAsType(source, R.id.item_new_member_price, "field 'mMemberPrice'", EditText.class);
    target.mMarketPrice = Utils.findRequiredViewAsType(source, R.id.item_new_market_price, "field 'mMarketPrice'", EditText.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.item_new_count, "field 'mCount'", EditText.class);
    target.post_free_yes = Utils.findRequiredViewAsType(source, R.id.post_free_yes, "field 'post_free_yes'", RadioButton.class);
    target.post_free_no = Utils.findRequiredViewAsType(source, R.id.post_free_no, "field 'post_free_no'", RadioButton.class);
    target.new_item_cangpin_sell = Utils.findRequiredViewAsType(source, R.id.new_item_cangpin_sell, "field 'new_item_cangpin_sell'", LinearLayout.class);
    target.item_new_sell_price_layout = Utils.findRequiredViewAsType(source, R.id.item_new_sell_price_layout, "field 'item_new_sell_price_layout'", LinearLayout.class);
    target.item_new_sell_procedures_layout = Utils.findRequiredViewAsType(source, R.id.item_new_sell_procedures_layout, "field 'item_new_sell_procedures_layout'", LinearLayout.class);
    target.item_new_sell_tip_layout = Utils.findRequiredViewAsType(source, R.id.item_new_sell_tip_layout, "field 'item_new_sell_tip_layout'", LinearLayout.class);
    target.sell_line0 = Utils.findRequiredViewAsType(source, R.id.sell_line0, "field 'sell_line0'", LinearLayout.class);
    target.sell_line1 = Utils.findRequiredViewAsType(source, R.id.sell_line1, "field 'sell_line1'", LinearLayout.class);
    target.sell_line2 = Utils.findRequiredViewAsType(source, R.id.sell_line2, "field 'sell_line2'", LinearLayout.class);
    target.sell_yes = Utils.findRequiredViewAsType(source, R.id.sell_yes, "field 'sell_yes'", RadioButton.class);
    target.sell_no = Utils.findRequiredViewAsType(source, R.id.sell_no, "field 'sell_no'", RadioButton.class);
    target.xunjia_yes = Utils.findRequiredViewAsType(source, R.id.xunjia_yes, "field 'xunjia_yes'", RadioButton.class);
    target.xunjia_no = Utils.findRequiredViewAsType(source, R.id.xunjia_no, "field 'xunjia_no'", RadioButton.class);
    target.new_item_xunjia_ll = Utils.findRequiredViewAsType(source, R.id.new_item_xunjia_ll, "field 'new_item_xunjia_ll'", LinearLayout.class);
    target.item_new_sell_price = Utils.findRequiredViewAsType(source, R.id.item_new_sell_price, "field 'item_new_sell_price'", EditText.class);
    target.item_new_sell_procedures_tex = Utils.findRequiredViewAsType(source, R.id.item_new_sell_procedures_tex, "field 'item_new_sell_procedures_tex'", TextView.class);
    target.sell_line4 = Utils.findRequiredViewAsType(source, R.id.sell_line4, "field 'sell_line4'", LinearLayout.class);
    target.item_new_post_price_layout = Utils.findRequiredViewAsType(source, R.id.item_new_post_price_layout, "field 'item_new_post_price_layout'", LinearLayout.class);
    target.item_new_post_price = Utils.findRequiredViewAsType(source, R.id.item_new_post_price, "field 'item_new_post_price'", EditText.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.video_layout_item = Utils.findRequiredViewAsType(source, R.id.video_layout_item, "field 'video_layout_item'", LinearLayout.class);
    // The video buttons follow the same pattern as the photo buttons and are saved in the fourth
    // and fifth view fields, which unbind also clears.
    view = Utils.findRequiredView(source, R.id.item_new_choose_video, "field 'item_new_choose_video' and method 'chooseVideoClicked'");
    target.item_new_choose_video = Utils.castView(view, R.id.item_new_choose_video, "field 'item_new_choose_video'", Button.class);
    view7f08014c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseVideoClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_new_upload_video, "field 'item_new_upload_video' and method 'uploadVideoClicked'");
    target.item_new_upload_video = Utils.castView(view, R.id.item_new_upload_video, "field 'item_new_upload_video'", Button.class);
    view7f08016c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideoClicked(p0);
      }
    });
    target.iv_share_to_weixin_pyq = Utils.findRequiredViewAsType(source, R.id.iv_share_to_weixin_pyq, "field 'iv_share_to_weixin_pyq'", ImageView.class);
    target.new_item_jiandingshi_box = Utils.findRequiredViewAsType(source, R.id.new_item_jiandingshi_box, "field 'new_item_jiandingshi_box'", LinearLayout.class);
    target.item_new_jiandingshi_tip_layout = Utils.findRequiredViewAsType(source, R.id.item_new_jiandingshi_tip_layout, "field 'item_new_jiandingshi_tip_layout'", LinearLayout.class);
    target.item_new_jiandingshi = Utils.findRequiredViewAsType(source, R.id.item_new_jiandingshi, "field 'item_new_jiandingshi'", TextView.class);
    target.tv_jiandingshi_cangmoney = Utils.findRequiredViewAsType(source, R.id.tv_jiandingshi_cangmoney, "field 'tv_jiandingshi_cangmoney'", TextView.class);
    target.tv_jiandingshi_tip = Utils.findRequiredViewAsType(source, R.id.tv_jiandingshi_tip, "field 'tv_jiandingshi_tip'", TextView.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind must call this version, or the fields
   * and listeners it releases stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the field can be cleared before the activity's fields are reset.
    NewItemActivity target = this.target;
    // A second unbind finds target null and throws rather than failing later on a null view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the views be collected even if the activity outlives them; the
    // activity code must not touch them after unbind.
    target.chooseBtn = null;
    target.uploadBtn = null;
    target.thumbBtn = null;
    target.spinnerTheme = null;
    target.spinnerCategory = null;
    target.spinnerSubCategory = null;
    target.spinnerTimeLimit = null;
    target.mStandard = null;
    target.mTexture = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mMemberPrice = null;
    target.mMarketPrice = null;
    target.mCount = null;
    target.post_free_yes = null;
    target.post_free_no = null;
    target.new_item_cangpin_sell = null;
    target.item_new_sell_price_layout = null;
    target.item_new_sell_procedures_layout = null;
    target.item_new_sell_tip_layout = null;
    target.sell_line0 = null;
    target.sell_line1 = null;
    target.sell_line2 = null;
    target.sell_yes = null;
    target.sell_no = null;
    target.xunjia_yes = null;
    target.xunjia_no = null;
    target.new_item_xunjia_ll = null;
    target.item_new_sell_price = null;
    target.item_new_sell_procedures_tex = null;
    target.sell_line4 = null;
    target.item_new_post_price_layout = null;
    target.item_new_post_price = null;
    target.ll_share = null;
    target.video_layout_item = null;
    target.item_new_choose_video = null;
    target.item_new_upload_video = null;
    target.iv_share_to_weixin_pyq = null;
    target.new_item_jiandingshi_box = null;
    target.item_new_jiandingshi_tip_layout = null;
    target.item_new_jiandingshi = null;
    target.tv_jiandingshi_cangmoney = null;
    target.tv_jiandingshi_tip = null;

    // Listeners are removed through the saved views, not the activity's fields, which are already
    // null here. Each listener is cleared before its view field is nulled, since the call needs
    // the reference; clearing it also drops the listener's hold on the activity.
    view7f08014b.setOnClickListener(null);
    view7f08014b = null;
    view7f08016b.setOnClickListener(null);
    view7f08016b = null;
    view7f080167.setOnClickListener(null);
    view7f080167 = null;
    view7f08014c.setOnClickListener(null);
    view7f08014c = null;
    view7f08016c.setOnClickListener(null);
    view7f08016c = null;
  }
}
