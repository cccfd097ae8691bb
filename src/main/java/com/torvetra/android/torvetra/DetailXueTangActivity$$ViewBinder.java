/*
 * Binds the activity's pull-to-refresh list field. bind looks up R.id.listView in the source,
 * fails if it is absent, casts it and stores it in mPullRefreshListView. unbind sets that field
 * back to null so the activity no longer references the view.
 */
package com.torvetra.android.torvetra;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DetailXueTangActivity$$ViewBinder<T extends DetailXueTangActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.listView, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
