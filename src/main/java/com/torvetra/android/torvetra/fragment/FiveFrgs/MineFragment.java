/*
 * Shows the web page at HOST_Web + "/main/mine" in a CyhWebView inside a pull-to-refresh layout. A
 * 100 ms delayed refresh start after view creation drives the first load through the refresh
 * listener. A page finish stops the spinner and swaps the activity-level placeholder for the web
 * view. Pause and resume are forwarded to the web view, with a reload after a return from
 * background. An EventBus event opens the avatar screen, and its result reloads the page.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.androidex.activity.ExFragment;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.event.PopChangeAvatarEvent;
import com.torvetra.android.torvetra.pritavan.ui.ChangeAvatarDialog;
import com.torvetra.android.torvetra.widget.CyhWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MineFragment extends ExFragment {

  /**
   * Placeholder shown until a page finishes; it lives in the host activity's layout and is looked
   * up there in onViewCreated, so it is null before then.
   */
  private RelativeLayout rl_mine_prefresh;

  @BindView(R.id.swipeToLoadLayout)
  SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.swipe_target)
  CyhWebView mCyhWebView;


  private String mUrl = CyhConstants.HOST_Web + "/main/mine";

  //WebView 加载完成监听
  private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Only a running spinner is stopped, so pages finished by reload() or onResume, which start
      // no refresh, leave the layout alone.
      if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
        swipeToLoadLayout.setRefreshing(false);
      }
      rl_mine_prefresh.setVisibility(View.GONE);
      mCyhWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocumentLoaded(WebView view, String url) {

    }

  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mCyhWebView.setBackgroundColor(Color.BLACK);
    //设置加载监听
    mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);

    rl_mine_prefresh = (RelativeLayout) getActivity().findViewById(R.id.rl_frg_mine_prefresh);

    //下拉控件监听
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        mCyhWebView.loadUrl(mUrl);
      }
    });

    //延迟触发首次刷新
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The only loadUrl call is in the refresh listener, so the first page load depends on this
        // refresh start, posted 100 ms after view creation.
        swipeToLoadLayout.setRefreshing(true);
      }
    }, 100);

  }

  @Override
  protected int setFragmentContentView() {
    return R.layout.frg_a_mine;
  }

  @Override
  public void onDestroyView() {
    if (mCyhWebView != null)
      mCyhWebView.destroy();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (mCyhWebView != null) {
      mCyhWebView.destroy();
    }
    mCyhWebView = null;
    super.onDestroy();
  }

  @Override
  protected boolean isNeedEventBusRegister() {
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onPause() {
    if (mCyhWebView != null) {
      mCyhWebView.onPause();
    }

    super.onPause();
  }

  private long mLastShowTime;

  @Override
  public void onResume() {
    super.onResume();

    if (mCyhWebView != null) {
      mCyhWebView.onResume();

      //从后台返回且距上次显示超过5分钟时刷新页面
      if (CyhApplication.GetInstance().isFromBackground() && (System.currentTimeMillis() - mLastShowTime) > 5 * 60 * 1000) {
        // 5 * 60 * 1000 is 300000 ms: a return from background 200000 ms after the previous resume
        // keeps the page, and one 400000 ms after reloads it.
        mCyhWebView.reload();
      }
    }

    // Stamped on every resume, so the gap counts from the last resume, not from when the app went
    // to the background.
    mLastShowTime = System.currentTimeMillis();

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PopChangeAvatarEvent ppChangeAvatar) {
    Intent gotoAvatar = new Intent(getActivity(), ChangeAvatarDialog.class);
    startActivityForResult(gotoAvatar, 110);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results without an Intent are dropped, and resultCode is not checked, so request 110 reloads
    // on any result that carries data.
    if (data == null) {
      return;
    }

    switch (requestCode) {
      case 110:
        //更换头像返回结果
        if (mCyhWebView != null) {
          mCyhWebView.reload();
        }
        break;

    }

  }

  public void reload() {
    if (mCyhWebView != null) {
      mCyhWebView.reload();
    }
  }

}
