/*
 * Binds three views of the home fragment's layout into its fields by id, and clears them again.
 * ButterKnife.bind and ButterKnife.unbind in the fragment reach these two methods.
 */
package com.torvetra.android.torvetra.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torvetra.android.torvetra.R;
import com.pritavan.view.ad.DotAdIndicator;

public class SuiYuanHomeFragment$$ViewBinder<T extends SuiYuanHomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to its field's type. findRequiredView fails when an
   * id is absent, so the layout must hold all three.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qianggouPager, "field 'qianggouPager'");
    target.qianggouPager = finder.castView(view, R.id.qianggouPager, "field 'qianggouPager'");
    view = finder.findRequiredView(source, R.id.fenleiPager, "field 'fenleiPager'");
    target.fenleiPager = finder.castView(view, R.id.fenleiPager, "field 'fenleiPager'");
    view = finder.findRequiredView(source, R.id.fenleiPagerIndicator, "field 'fenleiPagerIndicator'");
    target.fenleiPagerIndicator = finder.castView(view, R.id.fenleiPagerIndicator, "field 'fenleiPagerIndicator'");
  }

  @Override public void unbind(T target) {
    target.qianggouPager = null;
    target.fenleiPager = null;
    target.fenleiPagerIndicator = null;
  }
}
