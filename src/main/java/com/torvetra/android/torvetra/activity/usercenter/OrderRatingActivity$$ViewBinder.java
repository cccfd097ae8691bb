/*
 * Wires the order rating screen's views into an OrderRatingActivity: bind looks up each view in
 * source by id, casts it into the matching field on target, and attaches click listeners that
 * forward to the target's handlers, while unbind nulls the same fields. bind must run before the
 * activity touches any of these fields, and unbind releases them afterwards.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;

public class OrderRatingActivity$$ViewBinder<T extends com.torvetra.android.torvetra.activity.usercenter.OrderRatingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted text names the field
    // and method in that failure message. The single view variable is reused for every lookup.
    view = finder.findRequiredView(source, R.id.btn_hao, "field 'btn_hao' and method 'onbtnClick'");
    target.btn_hao = finder.castView(view, R.id.btn_hao, "field 'btn_hao'");
    // All three rating buttons forward to the same onbtnClick, which tells them apart by view id.
    // DebouncingOnClickListener filters out rapid repeated clicks.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onbtnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_zhong, "field 'btn_zhong' and method 'onbtnClick'");
    target.btn_zhong = finder.castView(view, R.id.btn_zhong, "field 'btn_zhong'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onbtnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cha, "field 'btn_cha' and method 'onbtnClick'");
    target.btn_cha = finder.castView(view, R.id.btn_cha, "field 'btn_cha'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onbtnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_tj, "field 'edt_tj'");
    target.edt_tj = finder.castView(view, R.id.edt_tj, "field 'edt_tj'");
    view = finder.findRequiredView(source, R.id.ratingbar_1, "field 'ratingbar_1'");
    target.ratingbar_1 = finder.castView(view, R.id.ratingbar_1, "field 'ratingbar_1'");
    view = finder.findRequiredView(source, R.id.ratingbar_2, "field 'ratingbar_2'");
    target.ratingbar_2 = finder.castView(view, R.id.ratingbar_2, "field 'ratingbar_2'");
    view = finder.findRequiredView(source, R.id.ratingbar_3, "field 'ratingbar_3'");
    target.ratingbar_3 = finder.castView(view, R.id.ratingbar_3, "field 'ratingbar_3'");
    view = finder.findRequiredView(source, R.id.ratingbar_4, "field 'ratingbar_4'");
    target.ratingbar_4 = finder.castView(view, R.id.ratingbar_4, "field 'ratingbar_4'");
    // tv_submit only gets a click listener and is not stored in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubmitClick(p0);
        }
      });
  }

  /**
   * Clears exactly the eight fields that bind assigned. Listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.btn_hao = null;
    target.btn_zhong = null;
    target.btn_cha = null;
    target.edt_tj = null;
    target.ratingbar_1 = null;
    target.ratingbar_2 = null;
    target.ratingbar_3 = null;
    target.ratingbar_4 = null;
  }
}
