/*
 * Binds DialogActivity's pull-to-refresh grid (duihua_list_view) into mPullRefreshGridView. unbind
 * sets that field back to null, which the activity's delayed refresh and load callback check for
 * before touching the view.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;

public class DialogActivity$$ViewBinder<T extends DialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.duihua_list_view, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.duihua_list_view, "field 'mPullRefreshGridView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshGridView = null;
  }
}
