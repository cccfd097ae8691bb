/*
 * Binds the music player screen's seven views into the activity's fields and wires the play,
 * previous and next buttons to the activity's click handlers. bind looks up each id with
 * findRequiredView, which fails if the layout lacks that view, and casts it to the field's type;
 * unbind clears the same seven fields.
 */
package com.torvetra.android.torvetra;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChanMusicPlayActivity$$ViewBinder<T extends com.torvetra.android.torvetra.ChanMusicPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.ib_play, "field 'ib_play' and method 'ib_playClick'");
    target.ib_play = finder.castView(view, R.id.ib_play, "field 'ib_play'");
    // The view just found is stored in ib_play and also given this listener, so each press calls
    // ib_playClick with the pressed view; the debouncing listener drops a second click that
    // arrives before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_playClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_previous, "field 'ib_previous' and method 'ib_previousClick'");
    target.ib_previous = finder.castView(view, R.id.ib_previous, "field 'ib_previous'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_previousClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_next, "field 'ib_next' and method 'ib_nextClick'");
    target.ib_next = finder.castView(view, R.id.ib_next, "field 'ib_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_nextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_bar, "field 'pb_bar'");
    target.pb_bar = finder.castView(view, R.id.pb_bar, "field 'pb_bar'");
    view = finder.findRequiredView(source, R.id.tv_ts, "field 'tv_ts'");
    target.tv_ts = finder.castView(view, R.id.tv_ts, "field 'tv_ts'");
    view = finder.findRequiredView(source, R.id.tv_te, "field 'tv_te'");
    target.tv_te = finder.castView(view, R.id.tv_te, "field 'tv_te'");
  }

  /**
   * Only the activity's fields are nulled here; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.ib_play = null;
    target.ib_previous = null;
    target.ib_next = null;
    target.pb_bar = null;
    target.tv_ts = null;
    target.tv_te = null;
  }
}
