/*
 * Binds the order list's pull-to-refresh grid from source into target.mPullRefreshGridView,
 * failing through findRequiredView if grid_view is absent; unbind clears that one field.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;

public class OrdersActivity$$ViewBinder<T extends com.torvetra.android.torvetra.activity.usercenter.OrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.grid_view, "field 'mPullRefreshGridView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshGridView = null;
  }
}
