/*
 * Wires the three ViewPager fields of a FenLeiActivity to views found by id in the given source,
 * and clears them again on unbind.
 */
package com.torvetra.android.torvetra;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

public class FenLeiActivity$$ViewBinder<T extends FenLeiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not present, and the quoted field name is used in the
    // error text.
    view = finder.findRequiredView(source, R.id.qianggouPager, "field 'qianggouPager'");
    target.qianggouPager = finder.castView(view, R.id.qianggouPager, "field 'qianggouPager'");
    view = finder.findRequiredView(source, R.id.jingpaiPager, "field 'jingpaiPager'");
    target.jingpaiPager = finder.castView(view, R.id.jingpaiPager, "field 'jingpaiPager'");
    view = finder.findRequiredView(source, R.id.fenleiPager, "field 'fenleiPager'");
    target.fenleiPager = finder.castView(view, R.id.fenleiPager, "field 'fenleiPager'");
  }

  /**
   * Nulls the same three fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.qianggouPager = null;
    target.jingpaiPager = null;
    target.fenleiPager = null;
  }
}
