/*
 * Shows one of two listing pages in a pull-to-refresh web view. Two category tabs choose the base
 * URL, and three time tabs choose an index from 0 to 2 that is appended as timetype. Every tab
 * handler updates its own colours and state, rebuilds mUrl, then calls setRefreshing(true); the
 * refresh listener loads mUrl, so mUrl must be set before the spinner starts. onPageFinished stops
 * the spinner and swaps the activity's placeholder for the web view. The camera button fetches
 * categories and opens a publishing screen, and EventBus events update an alert badge and open a
 * share dialog.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.androidex.activity.ExFragment;
import com.androidex.utils.ToastUtil;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.BeforeNewShengHuoActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.event.PopupShareEvent;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.util.ImageUtil;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HuiFragment extends ExFragment implements View.OnClickListener {
  @BindView(R.id.tab_cysh)
  TextView tab_cysh;
  @BindView(R.id.tab_rxys)
  TextView tab_rxys;
  @BindView(R.id.nav_left)
  RelativeLayout nav_left;
  @BindView(R.id.icontextview_bell)
  IconTextView icontextview_bell;
  @BindView(R.id.nav_right_cam)
  IconTextView nav_right_cam;
  @BindView(R.id.tip_text)
  TextView tip_text;
  @BindView(R.id.tab_left_tv)
  TextView tab_left_tv;
  @BindView(R.id.left_line)
  View left_line;
  @BindView(R.id.tab_left)
  RelativeLayout tab_left;
  @BindView(R.id.tab_center_tv)
  TextView tab_center_tv;
  @BindView(R.id.center_line)
  View center_line;
  @BindView(R.id.tab_center)
  RelativeLayout tab_center;
  @BindView(R.id.tab_right_tv)
  TextView tab_right_tv;
  @BindView(R.id.right_line)
  View right_line;
  @BindView(R.id.tab_right)
  RelativeLayout tab_right;
  /**
   * CYSH and RXYS are the two values mPage takes. mPage picks which base URL gets the timetype
   * suffix.
   */
  private int CYSH = 0;
  private int RXYS = 1;
  private int mPage = CYSH;
  @BindView(R.id.swipeToLoadLayout)
  SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.swipe_target)
  CyhWebView mCyhWebView;

  private RelativeLayout rl_hui_prefresh;


  /**
   * Both URLs end in "timetype=", so appending the int completes the query. For example, CYSHURL +
   * 1 ends in "timetype=1".
   */
  private String CYSHURL = CyhConstants.HOST_Web + "/life/zenlist?theme=7&timetype=";
  private String RXYSURL = CyhConstants.HOST_Web + "/life/zenlist?theme=70&timetype=";
  private boolean isfromnew = false;
  private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
    @Override
    public void onDocumentLoaded(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
        swipeToLoadLayout.setRefreshing(false);
      }
      rl_hui_prefresh.setVisibility(View.GONE);
      mCyhWebView.setVisibility(View.VISIBLE);
    }
  };
  /**
   * Starts on the first category with timetype 0, which matches the initial mPage and timetype. ""
   * + 0 yields a URL ending in "timetype=0".
   */
  private String mUrl = CYSHURL + "" + 0;
  private int timetype = 0;

  @Override
  protected boolean isNeedEventBusRegister() {
    return true;
  }

  @Override
  protected int setFragmentContentView() {
    return R.layout.frg_a_hui;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mCyhWebView.setBackgroundColor(Color.BLACK);
    // This placeholder also comes from the activity's layout. Unlike on the home tab, neither it
    // nor the web view is given a starting visibility here; onPageFinished hides it once a page
    // finishes.
    rl_hui_prefresh = (RelativeLayout) getActivity().findViewById(R.id.rl_frg_hui_prefresh);
    tab_left.setOnClickListener(this);
    tab_center.setOnClickListener(this);
    tab_right.setOnClickListener(this);

    nav_right_cam.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Results are observed on the main thread because the callbacks show toasts and start an
        // activity.
        addSubscription(CyhAPIProvider.Instance().item_getcategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<CategoryAllModel>>() {
                             @Override
                             public void call(SRModel<CategoryAllModel> modelSRModel) {
                               // A reply without data is handled like a network error: a short
                               // toast is shown and no screen is opened.
                               if (modelSRModel.data == null) {
                                 ToastUtil.showShort("网络情况不佳，请稍候再试");
                                 return;
                               }
                               Intent intent = new Intent(getActivity(), BeforeNewShengHuoActivity.class);
                               // couldpubvideo is set to false for a null or empty theme array,
                               // and to true if any entry equals 7. For a non-empty array without
                               // 7 the extra is not added at all. For example, {3, 7} gives true,
                               // while {3} adds no extra.
                               if (modelSRModel.data.UserPubVideoThemes == null || modelSRModel.data.UserPubVideoThemes.length == 0) {
                                 intent.putExtra("couldpubvideo", false);
                               } else {
                                 for (int i = 0; i < modelSRModel.data.UserPubVideoThemes.length; i++) {
                                   if (modelSRModel.data.UserPubVideoThemes[i] == 7)
                                     intent.putExtra("couldpubvideo", true);
                                 }

                               }
                               // Concatenating with "" always passes a String extra; a null field
                               // would become the text "null".
                               intent.putExtra("reason", modelSRModel.data.ReasonPubVideoNo + "");
                               getActivity().startActivity(intent);
                               isfromnew = true;
                             }
                           }
                        , new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                            ToastUtil.showShort("网络情况不佳，请稍候再试");

                          }
                        }));

      }
    });

    // Tapping the category that is already selected does nothing. Otherwise the tab colours swap,
    // the current timetype is kept, and the spinner start triggers a load of the new URL.
    tab_cysh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!(mPage == CYSH)) {
          tab_cysh.setTextColor(getResources().getColor(R.color.gold_light));
          tab_rxys.setTextColor(getResources().getColor(R.color.gray));

          mPage = CYSH;
          mUrl = CYSHURL + timetype;
          swipeToLoadLayout.setRefreshing(true);

        }
      }
    });
    tab_rxys.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!(mPage == RXYS)) {
          tab_cysh.setTextColor(getResources().getColor(R.color.gray));
          tab_rxys.setTextColor(getResources().getColor(R.color.gold_light));
          mPage = RXYS;
          mUrl = RXYSURL + timetype;
          swipeToLoadLayout.setRefreshing(true);
        }
      }
    });
    mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        mCyhWebView.loadUrl(mUrl);
      }
    });

    // As on the home tab, the first load comes from showing the spinner, which makes the refresh
    // listener load mUrl.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeToLoadLayout.setRefreshing(true);
      }
    }, 100);

    nav_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebActivity.startActivity(getActivity(), CyhConstants.MessageCenterUrl);
      }
    });

    icontextview_bell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web + "/message/index?autoreload=1&title=消息中心");
      }
    });
  }

  @Override
  public void onDestroyView() {
    if (mCyhWebView != null)
      mCyhWebView.destroy();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (mCyhWebView != null)
      mCyhWebView.destroy();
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
      if (CyhApplication.GetInstance().isFromBackground())
        mCyhWebView.reload();
    }
    if (isfromnew){
      isfromnew = false;
    }

  }


  /**
   * Sticky, so the badge gets the latest alert count as soon as the fragment registers. Visibility
   * only toggles between VISIBLE and INVISIBLE.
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

  /**
   * BACKGROUND mode keeps the image download (with a 5000 timeout) off the main thread when the
   * event is posted from it. The dialog is then built and shown on the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(final PopupShareEvent event) {
    final Bitmap img = ImageUtil.getBitmapFromUrl(event.imgurl, 5000);
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.setMsg(event.title);
        shareDialog.setUrl(event.url);
        shareDialog.setImg(img);
        shareDialog.setImg(event.imgurl);
        shareDialog.setDesc(event.desc);
        shareDialog.show();
      }
    });
  }

  /**
   * Handles the three time tabs: left is timetype 0, center is 1, right is 2. Unlike the category
   * tabs, the URL rebuild and refresh after the switch run on every click, so tapping the selected
   * time tab still reloads the page.
   */
  @Override
  public void onClick(View v) {
    // 0 1 2
    switch (v.getId()) {
      case R.id.tab_left:

        if (!(timetype == 0)) {
          tab_left_tv.setTextColor(getResources().getColor(R.color.black));
          left_line.setVisibility(View.VISIBLE);
          tab_center_tv.setTextColor(getResources().getColor(R.color.gray_text));
          center_line.setVisibility(View.INVISIBLE);
          tab_right_tv.setTextColor(getResources().getColor(R.color.gray_text));
          right_line.setVisibility(View.INVISIBLE);
          timetype = 0;
        }
        break;
      case R.id.tab_center:

        if (!(timetype == 1)) {
          tab_left_tv.setTextColor(getResources().getColor(R.color.gray_text));
          left_line.setVisibility(View.INVISIBLE);
          tab_center_tv.setTextColor(getResources().getColor(R.color.black));
          center_line.setVisibility(View.VISIBLE);
          tab_right_tv.setTextColor(getResources().getColor(R.color.gray_text));
          right_line.setVisibility(View.INVISIBLE);
          timetype = 1;
        }
        break;
      case R.id.tab_right:
        if (!(timetype == 2)) {
          tab_left_tv.setTextColor(getResources().getColor(R.color.gray_text));
          left_line.setVisibility(View.INVISIBLE);
          tab_center_tv.setTextColor(getResources().getColor(R.color.gray_text));
          center_line.setVisibility(View.INVISIBLE);
          tab_right_tv.setTextColor(getResources().getColor(R.color.black));
          right_line.setVisibility(View.VISIBLE);
          timetype = 2;
        }
        break;
    }

    // Combines the current category with the time index. For example, mPage RXYS with the right
    // tab selected gives RXYSURL + 2.
    if (mPage == CYSH) {
      mUrl = CYSHURL + timetype;
    } else {
      mUrl = RXYSURL + timetype;
    }
    swipeToLoadLayout.setRefreshing(true);
  }
}
