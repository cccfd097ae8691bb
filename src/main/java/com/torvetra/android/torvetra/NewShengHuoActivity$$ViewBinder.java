/*
 * Binds the choose and upload buttons of NewShengHuoActivity to its fields and sends their clicks,
 * through debouncing listeners, to choosePhotosClicked and uploadPhotosClicked. unbind clears both
 * fields so the activity no longer holds the views.
 */
package com.torvetra.android.torvetra;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NewShengHuoActivity$$ViewBinder<T extends com.torvetra.android.torvetra.NewShengHuoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description if the view is absent from source, so binding
    // must run after the layout has been set.
    view = finder.findRequiredView(source, 2131624048, "field 'choose' and method 'choosePhotosClicked'");
    target.choose = finder.castView(view, 2131624048, "field 'choose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePhotosClicked(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624049, "field 'upload' and method 'uploadPhotosClicked'");
    target.upload = finder.castView(view, 2131624049, "field 'upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadPhotosClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.choose = null;
    target.upload = null;
  }
}
