/*
 * Connects NewItemActivity's view fields to the views of its inflated layout and routes three
 * click targets to the activity's handler methods. bind looks up each id through the supplied
 * Finder and casts the view into the matching field. For the photo-choose, photo-upload and
 * thumbnail buttons it also attaches a listener that calls back into the activity. unbind later
 * clears every field that bind set. ButterKnife.bind in the activity's onCreate and
 * ButterKnife.unbind in its onDestroy drive the two calls, in that order.
 */
package com.torvetra.android.torvetra;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic on T so subclasses of the activity reuse the same assignments; each field written here
 * must be non-private in the activity for the direct assignments to compile.
 */
public class NewItemActivity$$ViewBinder<T extends NewItemActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches, here the activity itself when bound from onCreate.
   * Each required lookup throws when the id is absent from the layout, and the quoted description
   * only feeds that error message, so binding stops at the first missing id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same View instance is cast into the field and then given the click listener, so the
    // field and the handler refer to one widget.
    view = finder.findRequiredView(source, R.id.item_new_choose_photos, "field 'chooseBtn' and method 'choosePhotosClicked'");
    target.chooseBtn = finder.castView(view, R.id.item_new_choose_photos, "field 'chooseBtn'");
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not start the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choosePhotosClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_new_upload, "field 'uploadBtn' and method 'uploadPhotosClicked'");
    target.uploadBtn = finder.castView(view, R.id.item_new_upload, "field 'uploadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadPhotosClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_new_thumb, "field 'thumbBtn' and method 'uploadThumbClicked'");
    target.thumbBtn = finder.castView(view, R.id.item_new_thumb, "field 'thumbBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadThumbClicked(p0);
      }
    });
    // From here on the views are only stored; spinners, text fields and radio buttons get their
    // listeners inside the activity.
    view = finder.findRequiredView(source, R.id.item_new_theme, "field 'spinnerTheme'");
    target.spinnerTheme = finder.castView(view, R.id.item_new_theme, "field 'spinnerTheme'");
    view = finder.findRequiredView(source, R.id.item_new_category, "field 'spinnerCategory'");
    target.spinnerCategory = finder.castView(view, R.id.item_new_category, "field 'spinnerCategory'");
    view = finder.findRequiredView(source, R.id.item_new_subcategory, "field 'spinnerSubCategory'");
    target.spinnerSubCategory = finder.castView(view, R.id.item_new_subcategory, "field 'spinnerSubCategory'");
    view = finder.findRequiredView(source, R.id.item_new_time_limit, "field 'spinnerTimeLimit'");
    target.spinnerTimeLimit = finder.castView(view, R.id.item_new_time_limit, "field 'spinnerTimeLimit'");
    view = finder.findRequiredView(source, R.id.item_new_standard, "field 'mStandard'");
    target.mStandard = finder.castView(view, R.id.item_new_standard, "field 'mStandard'");
    view = finder.findRequiredView(source, R.id.item_new_texture, "field 'mTexture'");
    target.mTexture = finder.castView(view, R.id.item_new_texture, "field 'mTexture'");
    view = finder.findRequiredView(source, R.id.item_new_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.item_new_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.item_new_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.item_new_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.item_new_member_price, "field 'mMemberPrice'");
    target.mMemberPrice = finder.castView(view, R.id.item_new_member_price, "field 'mMemberPrice'");
    view = finder.findRequiredView(source, R.id.item_new_market_price, "field 'mMarketPrice'");
    target.mMarketPrice = finder.castView(view, R.id.item_new_market_price, "field 'mMarketPrice'");
    view = finder.findRequiredView(source, R.id.item_new_count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.item_new_count, "field 'mCount'");
    // The two radio buttons are bound separately: the activity reads only post_free_yes when
    // submitting, and checks post_free_no to restore a stored value.
    view = finder.findRequiredView(source, R.id.post_free_yes, "field 'post_free_yes'");
    target.post_free_yes = finder.castView(view, R.id.post_free_yes, "field 'post_free_yes'");
    view = finder.findRequiredView(source, R.id.post_free_no, "field 'post_free_no'");
    target.post_free_no = finder.castView(view, R.id.post_free_no, "field 'post_free_no'");
  }

  /**
   * Nulls the same sixteen fields that bind assigned, so the destroyed activity no longer holds
   * its views; the click listeners set on the views are left in place.
   */
  @Override public void unbind(T target) {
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
  }
}
