/*
 * Binds the notice screen's WebView into the activity's webbrowser field, failing if the layout
 * lacks it, and sets the field to null again on unbind.
 */
package com.torvetra.android.torvetra;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class DetailNoticeActivity$$ViewBinder<T extends com.torvetra.android.torvetra.DetailNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webbrowser, "field 'webbrowser'");
    target.webbrowser = finder.castView(view, R.id.webbrowser, "field 'webbrowser'");
  }

  @Override public void unbind(T target) {
    target.webbrowser = null;
  }
}
