/*
 * Shows the trade screen: two CyhWebViews stacked in a SlideDetailsLayout under a pull-to-refresh
 * wrapper, header buttons that open web pages, and a publish button gated by a server permission
 * check. Both web views share one load listener. Any page start in either view shows the
 * activity-level placeholder, and any finish restores both views and stops the spinner.
 * Pull-to-refresh, allowed only while the front view sits at the top, loads the front view alone.
 * A Foreground listener added with each view reloads it on return to the foreground and is removed
 * in onDestroyView.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExFragment;
import com.androidex.utils.ToastUtil;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.NewMasterpieceActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.libraries.Foreground;
import com.torvetra.android.torvetra.model.MastRightModel;
import com.torvetra.android.torvetra.slidedetail.SlideDetailsLayout;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 交易页面
 */
public class TradeFragment extends ExFragment {

    @BindView(R.id.tip_text)
    TextView tip_text;

    @BindView(R.id.tv_trade)
    TextView nav_trade;

    /**
     * Placeholder from the host activity's layout, shared by the load callbacks of both web views.
     */
    private RelativeLayout rl_trade_prefresh;

    @BindView(R.id.slidedetails_front)
    CyhWebView mCyhWebView1;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.slidedetails_behind)
    CyhWebView mCyhWebView2;
    @BindView(R.id.nav_right_trade)
    IconTextView nav_right_trade;
    @BindView(R.id.icontextview_bell)
    IconTextView icontextview_bell;
    @BindView(R.id.slidedetails)
    SlideDetailsLayout slidedetails;
    @BindView(R.id.nav_left)
    RelativeLayout nav_left;

    private String mUrl1 = CyhConstants.HOST_Web + "/main/masterpiece";//交易首页url,webview1加载的页面
    /** Added with each new view and removed with it, so the app-wide Foreground keeps no old view. */
    private Foreground.Listener mForegroundListener;

    //WebView 加载完成监听
    private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Both web views share this listener, so a page start in either one hides both views
            // and shows the placeholder.
            rl_trade_prefresh.setVisibility(View.VISIBLE);
            mCyhWebView1.setVisibility(View.GONE);
            mCyhWebView2.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the spinner only while a refresh is running; a finish in either view restores
            // both views.
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            rl_trade_prefresh.setVisibility(View.GONE);
            mCyhWebView1.setVisibility(View.VISIBLE);
            mCyhWebView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDocumentLoaded(WebView view, String url) {

        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        rl_trade_prefresh = (RelativeLayout) getActivity().findViewById(R.id.rl_frg_trade_prefresh);

        //交易标题点击监听
        nav_trade.setOnClickListener(v -> {
            WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web + "/main/trade");
        });
        //交易发布按钮点击监听
        nav_right_trade.setOnClickListener(v -> {
            // The user id becomes a String by joining it to an empty string. Results are observed
            // on the main thread, so the toast, the dialog and the activity start run on the UI
            // thread; null data and a failed request show the same toast.
            addSubscription(CyhAPIProvider.Instance().masterpiece_right("" + CyhApplication.getCommonPrefs().getUser().getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (model.data == null) {
                            ToastUtil.showShort("获取臻品权限失败,请稍后再试");
                        } else {
                            // With hasRight the publish screen opens; otherwise a warning dialog
                            // shows the server's content text.
                            if (model.data.hasRight) {
                                NewMasterpieceActivity.startActivity(getActivity());
                            } else {
                                SweetAlertDialog sad = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                // The confirm button carries the cancel label, and no confirm
                                // listener is set here.
                                sad.setContentText(
                                        model.data.content)
                                        .setTitleText("提示")
                                        .setConfirmText("取消").show();
                            }
                        }
                    }, throwable -> ToastUtil.showShort("获取臻品权限失败,请稍后再试"))
            );
        });

        //设置加载监听
        mCyhWebView1.setPageLoadListener(mCyhWebViewPageLoadListener);
        //设置加载监听
        mCyhWebView2.setPageLoadListener(mCyhWebViewPageLoadListener);

        //下拉控件监听
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the front view is loaded on refresh; its finish ends the spinner and shows
                // both views.
                mCyhWebView1.loadUrl(mUrl1);
            }
        });

        //延迟触发首次刷新
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page load comes from this refresh start, posted 100 ms after view
                // creation.
                swipeToLoadLayout.setRefreshing(true);
            }
        }, 100);

        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(), CyhConstants.MessageCenterUrl);
            }
        });
        icontextview_bell.setOnClickListener(v -> {
            WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web + "/message/index?autoreload=1&title=消息中心");
        });
        // 仅在页面顶部时允许下拉刷新
        mCyhWebView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Refresh is allowed only at scrollY 0, checked on every touch event; returning
                // false leaves the event to the web view so it can still scroll.
                if (mCyhWebView1.getScrollY() == 0) {
                    swipeToLoadLayout.setRefreshEnabled(true);
                } else {
                    swipeToLoadLayout.setRefreshEnabled(false);
                }
                return false;
            }
        });
        // Each view creation registers a new listener on the app-wide Foreground and keeps it in
        // the field, so onDestroyView can remove that same instance.
        Foreground.get(CyhApplication.GetInstance().getApplicationContext()).addListener(mForegroundListener = new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                // Only the fragment whose activity is the app's current one reacts, so a
                // foreground return while another activity is on top changes nothing here.
                if(CyhApplication.getActivity() != getActivity()){
                    return;
                }
                Log.d("----------","----- foreground resume-------");
                if (mCyhWebView1 != null) {
                    mCyhWebView1.onResume();
                    // The front view is resumed and reloaded; the behind view is only resumed.
                    mCyhWebView1.reload();
                }
                if (mCyhWebView2 != null) {
                    mCyhWebView2.onResume();
                }
            }

            @Override
            public void onBecameBackground() {

            }
        });
    }


    @Override
    public void onDestroyView() {
        // The listener is removed before the web views are destroyed, so a later foreground event
        // cannot reach them.
        Foreground.get(CyhApplication.GetInstance().getApplicationContext()).removeListener(mForegroundListener);
        if (mCyhWebView1 != null) {
            mCyhWebView1.destroy();
        }
        if (mCyhWebView2 != null) {
            mCyhWebView2.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mCyhWebView1 != null) {
            mCyhWebView1.destroy();
        }
        // Nulling the fields makes the null checks in onPause and onResume skip.
        mCyhWebView1 = null;

        if (mCyhWebView2 != null) {
            mCyhWebView2.destroy();
        }
        mCyhWebView2 = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        if (mCyhWebView1 != null) {
            mCyhWebView1.onPause();
        }

        if (mCyhWebView2 != null) {
            mCyhWebView2.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //从后台返回时重新加载页面
        if (mCyhWebView1 != null) {

            mCyhWebView1.onResume();

            // Unlike the mine page there is no time limit: every resume from background reloads
            // the front view.
            if (CyhApplication.GetInstance().isFromBackground()) {
                mCyhWebView1.reload();
            }
        }

        if (mCyhWebView2 != null) {
            mCyhWebView2.onResume();
        }
    }

    /**
     * Sticky delivery hands over the last posted event when the fragment registers, so the badge
     * shows counts posted before the fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NewAlertNumEvent event) {
        if (event.hasNewAlert()) {
            // Only INVISIBLE becomes VISIBLE here; a badge set to GONE stays hidden even though
            // its text is updated.
            if (tip_text.getVisibility() == View.INVISIBLE) {
                tip_text.setVisibility(View.VISIBLE);
            }
            tip_text.setText(event.getNumTxt());
        } else {
            // Hides with INVISIBLE, keeping the badge's layout space, which is the state the check
            // above expects on the next alert.
            if (tip_text.getVisibility() == View.VISIBLE) {
                tip_text.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected boolean isNeedEventBusRegister() {
        return true;
    }

    @Override
    protected int setFragmentContentView() {
        return R.layout.frg_a_trade;
    }
}
