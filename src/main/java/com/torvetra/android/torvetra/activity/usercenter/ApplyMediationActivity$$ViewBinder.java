/*
 * Connects an ApplyMediationActivity to its layout by finding the choose-photos button, the upload
 * button and the reasons radio group by id and storing them in the activity's fields. It also
 * attaches debounced click listeners that forward to choosePhotosClicked, uploadPhotosClicked and
 * submitMediation. bind must run after the activity's content view is set so the required ids can
 * be found. unbind clears the three view fields but leaves the listeners on the views.
 */
package com.torvetra.android.torvetra.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvetra.android.torvetra.R;

public class ApplyMediationActivity$$ViewBinder<T extends ApplyMediationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method involved, and findRequiredView reports it
    // if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_choose_photos, "field 'choose' and method 'choosePhotosClicked'");
    target.choose = finder.castView(view, R.id.btn_choose_photos, "field 'choose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.choosePhotosClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'upload' and method 'uploadPhotosClicked'");
    target.upload = finder.castView(view, R.id.btn_upload, "field 'upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.uploadPhotosClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rg_reasons, "field 'rg_reasons'");
    target.rg_reasons = finder.castView(view, R.id.rg_reasons, "field 'rg_reasons'");
    // The submit view is looked up only to attach its listener and is kept in no field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'submitMediation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submitMediation(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.choose = null;
    target.upload = null;
    target.rg_reasons = null;
  }
}
