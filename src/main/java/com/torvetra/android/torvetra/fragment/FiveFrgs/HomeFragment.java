/*
 * Shows one fixed web page in a pull-to-refresh container on the home tab, with header buttons
 * that open search or web pages and a badge driven by alert-count events. loadUrl is called only
 * from the refresh listener, so the first load is started by a delayed setRefreshing(true), and
 * onPageFinished then stops the spinner and swaps the activity's placeholder for the web view. An
 * app-wide Foreground listener reloads the page when the app returns to the foreground while this
 * fragment's activity is the current one. onPause and onResume are passed on to the web view, and
 * the view is destroyed in both onDestroyView and onDestroy.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.androidex.activity.ExFragment;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.SearchActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.libraries.Foreground;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends ExFragment {
  @BindView(R.id.tip_text)
  TextView tip_text;
  @BindView(R.id.swipeToLoadLayout)
  SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.swipe_target)
  CyhWebView mCyhWebView;
  @BindView(R.id.shangwan_search)
  TextView shangwan_search;
  @BindView(R.id.nav_left)
  RelativeLayout nav_left;
  @BindView(R.id.nav_right_adduser)
  ImageView nav_right_adduser;
  @BindView(R.id.icontextview_bell)
  IconTextView icontextview_bell;
  private RelativeLayout rl_home_prefresh;
  /**
   * Every pull-to-refresh loads this same address, so any page the user navigated to inside the
   * web view is replaced by it.
   */
  private String mUrl = CyhConstants.HOST_Web + "/main/shangwan";
  /** Added with each new view and removed with it, so the app-wide Foreground keeps no old view. */
  private Foreground.Listener mForegroundListener;
  private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
    @Override
    public void onDocumentLoaded(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    // Runs whenever the web view reports a finished page, including the reloads from onResume and
    // the foreground listener, so each of those also ends a running spinner and keeps the
    // placeholder hidden.
    @Override
    public void onPageFinished(WebView view, String url) {
      if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
        swipeToLoadLayout.setRefreshing(false);
      }
      rl_home_prefresh.setVisibility(View.GONE);
      mCyhWebView.setVisibility(View.VISIBLE);
    }
  };

  @Override
  protected int setFragmentContentView() {
    return R.layout.frg_a_home;
  }

  @Override
  protected boolean isNeedEventBusRegister() {
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The placeholder is looked up in the activity's view hierarchy rather than the fragment's own
    // view. It starts visible with the web view hidden, and stays that way until the first page
    // finishes.
    rl_home_prefresh = (RelativeLayout) getActivity().findViewById(R.id.rl_frg_home_prefresh);
    rl_home_prefresh.setVisibility(View.VISIBLE);
    mCyhWebView.setVisibility(View.GONE);
    mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);

    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        mCyhWebView.loadUrl(mUrl);
      }
    });

    // This starts the first load: setRefreshing(true) on this layout invokes the refresh listener,
    // which calls loadUrl(mUrl). It is posted to run 100 ms later rather than called directly.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeToLoadLayout.setRefreshing(true);
      }
    }, 100);

    shangwan_search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SearchActivity.startActivity(getActivity());
      }
    });

    nav_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebActivity.startActivity(getActivity(), CyhConstants.MessageCenterUrl);
      }
    });

    nav_right_adduser.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are ignored while the fragment is hidden, for example when another tab is shown
        // through a hide/show transaction.
        if (isHidden())
          return;
        WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web + "/usercenter/InviteFriend");
      }
    });

    icontextview_bell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web + "/message/index?autoreload=1&title=消息中心");
      }
    });

    // The listener is kept in mForegroundListener so that onDestroyView can remove this same
    // instance.
    Foreground.get(CyhApplication.GetInstance().getApplicationContext()).addListener(mForegroundListener = new Foreground.Listener() {
      @Override
      public void onBecameForeground() {
        Log.d("----------", "----- foreground resume-------" + CyhApplication.getActivity().getClass().getSimpleName() + "  " + getClass().getSimpleName());
        // Foreground is shared by the whole app, so every registered listener hears the event.
        // Only the fragment whose host is the app's current activity resumes and reloads its web
        // view.
        if (CyhApplication.getActivity() != getActivity()) {
          return;
        }
        Log.d("----------", "----- foreground resume-------");
        if (mCyhWebView != null) {
          mCyhWebView.onResume();
          mCyhWebView.reload();
        }
      }

      @Override
      public void onBecameBackground() {

      }
    });
  }

  @Override
  public void onDestroyView() {
    Foreground.get(CyhApplication.GetInstance().getApplicationContext()).removeListener(mForegroundListener);
    if (mCyhWebView != null)
      mCyhWebView.destroy();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (mCyhWebView != null)
      mCyhWebView.destroy();
    // Once this is null, the null guards in onPause, onResume and the foreground listener skip the
    // destroyed web view.
    mCyhWebView = null;
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onPause() {
    if (mCyhWebView != null)
      mCyhWebView.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mCyhWebView != null) {
      mCyhWebView.onResume();
      // A reload happens only when the application reports a return from the background. Other
      // resumes just call onResume on the web view and keep the current page.
      if (CyhApplication.GetInstance().isFromBackground())
        mCyhWebView.reload();
    }
  }

  /**
   * This is a sticky subscription, so on registration (requested through isNeedEventBusRegister)
   * it at once receives the last posted count. The checks only switch between VISIBLE and
   * INVISIBLE, so a badge in GONE state stays GONE while its text is still updated.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(NewAlertNumEvent event) {
    if (event.hasNewAlert()) {
      if (tip_text.getVisibility() == View.INVISIBLE)
        tip_text.setVisibility(View.VISIBLE);
      tip_text.setText(event.getNumTxt());
    } else {
      if (tip_text.getVisibility() == View.VISIBLE)
        tip_text.setVisibility(View.INVISIBLE);
    }
  }

}
