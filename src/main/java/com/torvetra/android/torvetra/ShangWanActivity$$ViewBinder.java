/*
 * Connects each view field of ShangWanActivity to its view in the inflated layout and attaches
 * click handlers to some of them. ButterKnife.bind(this) in the activity's onCreate runs bind, and
 * ButterKnife.unbind in onDestroy runs unbind. Between those calls the activity can rely on every
 * bound field being non-null. bind assigns 21 fields, and seven of those views also get a
 * debounced listener that forwards to a handler method on the activity. unbind sets the same 21
 * fields back to null.
 */
package com.torvetra.android.torvetra;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound T lets this binder serve ShangWanActivity or a subclass. It writes the fields
 * directly, so they must stay non-private and in this package.
 */
public class ShangWanActivity$$ViewBinder<T extends ShangWanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws with the quoted description if the id is
   * absent. A layout that lacks any of these ids therefore fails here, not later through a null
   * field. castView then casts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for every id. Each field takes a find-then-cast pair so that
    // both steps can name the field in their error text.
    view = finder.findRequiredView(source, R.id.shangwan_pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = finder.castView(view, R.id.shangwan_pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.shangwan_bannerAdView, "field 'bannerAdView'");
    target.bannerAdView = finder.castView(view, R.id.shangwan_bannerAdView, "field 'bannerAdView'");
    view = finder.findRequiredView(source, R.id.suiyuanbannerAdView, "field 'suiyuanbannerAdView'");
    target.suiyuanbannerAdView = finder.castView(view, R.id.suiyuanbannerAdView, "field 'suiyuanbannerAdView'");
    view = finder.findRequiredView(source, R.id.grid_jpjy, "field 'jpjyGridView'");
    target.jpjyGridView = finder.castView(view, R.id.grid_jpjy, "field 'jpjyGridView'");
    view = finder.findRequiredView(source, R.id.grid_cpxs, "field 'cpxsGridView'");
    target.cpxsGridView = finder.castView(view, R.id.grid_cpxs, "field 'cpxsGridView'");
    view = finder.findRequiredView(source, R.id.grid_zjjd, "field 'zjjdGridView'");
    target.zjjdGridView = finder.castView(view, R.id.grid_zjjd, "field 'zjjdGridView'");
    view = finder.findRequiredView(source, R.id.list_zsxt, "field 'zsxtListView'");
    target.zsxtListView = finder.castView(view, R.id.list_zsxt, "field 'zsxtListView'");
    view = finder.findRequiredView(source, R.id.list_rqcj, "field 'rqcjListView'");
    target.rqcjListView = finder.castView(view, R.id.list_rqcj, "field 'rqcjListView'");
    // When an id also has a click method, the description names both. The listener goes on the raw
    // view after the field has been assigned.
    view = finder.findRequiredView(source, R.id.shangwan_cy_btn, "field 'shangwan_cy_btn' and method 'shangwan_cy_btnClick'");
    target.shangwan_cy_btn = finder.castView(view, R.id.shangwan_cy_btn, "field 'shangwan_cy_btn'");
    // DebouncingOnClickListener drops further clicks until the main thread runs its pending reset.
    // A quick double tap therefore reaches the handler once instead of starting two activities.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shangwan_cy_btnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shangwan_reg_text, "field 'shangwan_reg_text' and method 'shangwan_reg_textClick'");
    target.shangwan_reg_text = finder.castView(view, R.id.shangwan_reg_text, "field 'shangwan_reg_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shangwan_reg_textClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shangwan_search, "field 'shangwan_search' and method 'shangwan_searchClick'");
    target.shangwan_search = finder.castView(view, R.id.shangwan_search, "field 'shangwan_search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shangwan_searchClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav_right_fenlei, "field 'nav_right_fenlei' and method 'nav_right_fenleihClick'");
    target.nav_right_fenlei = finder.castView(view, R.id.nav_right_fenlei, "field 'nav_right_fenlei'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.nav_right_fenleihClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_yjjd_wx, "field 'yjjdWXGridView'");
    target.yjjdWXGridView = finder.castView(view, R.id.grid_yjjd_wx, "field 'yjjdWXGridView'");
    view = finder.findRequiredView(source, R.id.grid_yjjd_shw, "field 'yjjdShWGridView'");
    target.yjjdShWGridView = finder.castView(view, R.id.grid_yjjd_shw, "field 'yjjdShWGridView'");
    view = finder.findRequiredView(source, R.id.grid_yjjd_pch, "field 'yjjdPChGridView'");
    target.yjjdPChGridView = finder.castView(view, R.id.grid_yjjd_pch, "field 'yjjdPChGridView'");
    view = finder.findRequiredView(source, R.id.list_jxz, "field 'jxzListView'");
    target.jxzListView = finder.castView(view, R.id.list_jxz, "field 'jxzListView'");
    // The three buttons from here on all call btnJingDiClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.shangwan_jingdi_wenxiang_btn, "field 'shangwan_jingdi_wenxiang_btn' and method 'btnJingDiClick'");
    target.shangwan_jingdi_wenxiang_btn = finder.castView(view, R.id.shangwan_jingdi_wenxiang_btn, "field 'shangwan_jingdi_wenxiang_btn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnJingDiClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shangwan_jingdi_shangwu_btn, "field 'shangwan_jingdi_shangwu_btn' and method 'btnJingDiClick'");
    target.shangwan_jingdi_shangwu_btn = finder.castView(view, R.id.shangwan_jingdi_shangwu_btn, "field 'shangwan_jingdi_shangwu_btn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnJingDiClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shangwan_jingdi_pincha_btn, "field 'shangwan_jingdi_pincha_btn' and method 'btnJingDiClick'");
    target.shangwan_jingdi_pincha_btn = finder.castView(view, R.id.shangwan_jingdi_pincha_btn, "field 'shangwan_jingdi_pincha_btn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnJingDiClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shangwan_body, "field 'mMainBody'");
    target.mMainBody = finder.castView(view, R.id.shangwan_body, "field 'mMainBody'");
    view = finder.findRequiredView(source, R.id.qianggouPager, "field 'qianggouPager'");
    target.qianggouPager = finder.castView(view, R.id.qianggouPager, "field 'qianggouPager'");
  }

  /**
   * Clears every field bind assigned, so the activity keeps no view references after unbinding.
   * Listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshScrollView = null;
    target.bannerAdView = null;
    target.suiyuanbannerAdView = null;
    target.jpjyGridView = null;
    target.cpxsGridView = null;
    target.zjjdGridView = null;
    target.zsxtListView = null;
    target.rqcjListView = null;
    target.shangwan_cy_btn = null;
    target.shangwan_reg_text = null;
    target.shangwan_search = null;
    target.nav_right_fenlei = null;
    target.yjjdWXGridView = null;
    target.yjjdShWGridView = null;
    target.yjjdPChGridView = null;
    target.jxzListView = null;
    target.shangwan_jingdi_wenxiang_btn = null;
    target.shangwan_jingdi_shangwu_btn = null;
    target.shangwan_jingdi_pincha_btn = null;
    target.mMainBody = null;
    target.qianggouPager = null;
  }
}
