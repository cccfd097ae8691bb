/*
 * Binds and releases the music_list view of ChanMusicListActivity: bind looks up the required view
 * by ID and casts it into the field, and unbind sets the field back to null.
 */
package com.torvetra.android.torvetra.activity.chanmusic;

import com.torvetra.android.torvetra.R;
import android.view.View;

import butterknife.ButterKnife;

import com.pritavan.view.ExpandableHeightListView;

public class ChanMusicListActivity$$ViewBinder<T extends ChanMusicListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_list, "field 'music_list'");
    target.music_list = finder.castView(view, R.id.music_list, "field 'music_list'");
  }

  @Override public void unbind(T target) {
    target.music_list = null;
  }
}
