/*
 * ButterKnife binder for OrderDetailActivity. bind finds the required order_detail_scrollView in
 * the source, casts it to PullToRefreshScrollView and stores it in the target's field. unbind sets
 * that field back to null.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_detail_scrollView, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = (PullToRefreshScrollView) finder.castView(view, R.id.order_detail_scrollView, "field 'mPullRefreshScrollView'");
  }

  @Override public void unbind(final T target) {
    target.mPullRefreshScrollView = null;
  }
}
