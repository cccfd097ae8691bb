/*
 * Fills the thirteen view fields of an ItemDingDanAdapter.BViewHolder from one inflated row and
 * clears them again. bind looks up each view by resource id through the ButterKnife Finder and
 * casts it to the field's declared type. unbind sets every one of those fields back to null.
 */
package com.torvetra.android.torvetra.base.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;

public class ItemDingDanAdapter$BViewHolder$$ViewBinder<T extends ItemDingDanAdapter.BViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a row layout that lacks one of these ids makes ButterKnife raise
   * an error quoting the field text given here. Every found view is cast to the field's own type,
   * TextView or ImageView, through generic inference.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dd_tv_order_num, "field 'tv_order_num'");
    target.tv_order_num = finder.castView(view, R.id.dd_tv_order_num, "field 'tv_order_num'");
    view = finder.findRequiredView(source, R.id.dd_tv_datetime, "field 'tv_datetime'");
    target.tv_datetime = finder.castView(view, R.id.dd_tv_datetime, "field 'tv_datetime'");
    view = finder.findRequiredView(source, R.id.dd_iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = finder.castView(view, R.id.dd_iv_thumb, "field 'iv_thumb'");
    view = finder.findRequiredView(source, R.id.dd_tv_title, "field 'dd_tv_title'");
    target.dd_tv_title = finder.castView(view, R.id.dd_tv_title, "field 'dd_tv_title'");
    view = finder.findRequiredView(source, R.id.dd_tv_xianjia, "field 'tv_xianjia'");
    target.tv_xianjia = finder.castView(view, R.id.dd_tv_xianjia, "field 'tv_xianjia'");
    view = finder.findRequiredView(source, R.id.dd_tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.dd_tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.tv_lxjr, "field 'tv_lxjr'");
    target.tv_lxjr = finder.castView(view, R.id.tv_lxjr, "field 'tv_lxjr'");
    view = finder.findRequiredView(source, R.id.tv_ckwl, "field 'tv_ckwl'");
    target.tv_ckwl = finder.castView(view, R.id.tv_ckwl, "field 'tv_ckwl'");
    view = finder.findRequiredView(source, R.id.tv_sqth, "field 'tv_sqth'");
    target.tv_sqth = finder.castView(view, R.id.tv_sqth, "field 'tv_sqth'");
    // The four slot views use tv_order_ ids but are stored in the shorter fields leftAction,
    // leftStatus, rightAction and rightStatus, which the adapter toggles per order.
    view = finder.findRequiredView(source, R.id.tv_order_left_action, "field 'leftAction'");
    target.leftAction = finder.castView(view, R.id.tv_order_left_action, "field 'leftAction'");
    view = finder.findRequiredView(source, R.id.tv_order_left_status, "field 'leftStatus'");
    target.leftStatus = finder.castView(view, R.id.tv_order_left_status, "field 'leftStatus'");
    view = finder.findRequiredView(source, R.id.tv_order_right_action, "field 'rightAction'");
    target.rightAction = finder.castView(view, R.id.tv_order_right_action, "field 'rightAction'");
    view = finder.findRequiredView(source, R.id.tv_order_right_status, "field 'rightStatus'");
    target.rightStatus = finder.castView(view, R.id.tv_order_right_status, "field 'rightStatus'");
  }

  /**
   * Nulls every field that bind set, so the holder no longer keeps the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_order_num = null;
    target.tv_datetime = null;
    target.iv_thumb = null;
    target.dd_tv_title = null;
    target.tv_xianjia = null;
    target.tv_count = null;
    target.tv_lxjr = null;
    target.tv_ckwl = null;
    target.tv_sqth = null;
    target.leftAction = null;
    target.leftStatus = null;
    target.rightAction = null;
    target.rightStatus = null;
  }
}
