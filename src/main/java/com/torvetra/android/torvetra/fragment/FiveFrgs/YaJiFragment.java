/*
 * Shows a web page in a CyhWebView inside a pull-to-refresh layout, with a strip of category tabs
 * above it that is built from an API response. Picking a tab stores its id in mCid and starts a
 * refresh; the refresh listener loads mUrl with that id as the cId query, and onPageFinished stops
 * the spinner and swaps the placeholder for the web view. Header buttons open NewItemActivity or
 * WebActivity, sticky EventBus events drive the tip badge, and an app-wide Foreground listener
 * reloads the page when the app returns while this fragment's activity is current.
 */
package com.torvetra.android.torvetra.fragment.FiveFrgs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExFragment;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.activity.NewItemActivity;
import com.torvetra.android.torvetra.activity.WebActivity;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.event.NewAlertNumEvent;
import com.torvetra.android.torvetra.libraries.Foreground;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@SuppressWarnings("Annotator")
public class YaJiFragment extends ExFragment {
    /**
     * Label of the selected tab; together with lastline it lets a tab click reset the previous
     * tab's colour and underline.
     */
    private TextView lastTextView;
    /**
     * Starts empty, so its length is 0 until the category response replaces it.
     */
    private CategoryModel[] categories = new CategoryModel[]{};
    /**
     * Base page address; onRefresh appends the cId query to it.
     */
    private String mUrl = CyhConstants.HOST_Web + "/main/yaji";
    /** Added with each new view and removed with it, so the app-wide Foreground keeps no old view. */
    private Foreground.Listener mForegroundListener;
    /**
     * Category id sent as cId; stays 0 until the first category arrives, so a refresh before then
     * requests cId=0.
     */
    private int mCid = 0;

    @BindView(R.id.swipe_target)
    CyhWebView mCyhWebView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.fenlei)
    LinearLayout fenlei;
    @BindView(R.id.tip_text)
    TextView tip_text;
    @BindView(R.id.nav_right_cam)
    IconTextView nav_right_cam;
    @BindView(R.id.icontextview_bell)
    IconTextView icontextview_bell;
    @BindView(R.id.nav_left)
    RelativeLayout nav_left;

    /**
     * Underline view of the selected tab, swapped on each tab click.
     */
    private View lastline;
    /**
     * Placeholder looked up in the host activity's layout, not the fragment's own view, and hidden
     * once a page finishes.
     */
    private RelativeLayout rl_yaji_prefresh;
    /**
     * Set when the camera button opens NewItemActivity and cleared on the next onResume.
     */
    private boolean isfromnew = false;

    @Override
    protected int setFragmentContentView() {
        return R.layout.frg_a_yaji;
    }

    /**
     * Needed so onEvent receives NewAlertNumEvent.
     */
    @Override
    protected boolean isNeedEventBusRegister() {
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCyhWebView.setBackgroundColor(0xFF000000);
        // Precondition: the host activity's layout contains this id, since onPageFinished calls
        // setVisibility on the result without a null check.
        rl_yaji_prefresh = (RelativeLayout) getActivity().findViewById(R.id.rl_frg_yaji_prefresh);
        nav_right_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared CyhModel item to an ItemModel built from an empty string
                // before the editor opens.
                CyhModel.setItem(new ItemModel(""));
                isfromnew = true;
                Intent intent = new Intent(getActivity(),
                        NewItemActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mCyhWebView.setPageLoadListener(mCyhWebViewPageLoadListener);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: with mCid 3 this loads HOST_Web + "/main/yaji?cId=3".
                mCyhWebView.loadUrl(mUrl + "?cId=" + mCid);
            }
        });
        // Nothing here loads the page directly; the first load starts when addfenlei selects the
        // first category and calls setRefreshing(true).
        addfenlei();
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(),
                        CyhConstants.MessageCenterUrl);
            }
        });
        icontextview_bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message centre page with autoreload=1 and a title passed as query
                // parameters.
                WebActivity.startActivity(getActivity(), CyhConstants.HOST_Web
                        + "/message/index?autoreload=1&title=消息中心");
            }
        });

        // The listener is stored in the same expression so onDestroyView can remove exactly this
        // instance from the app-wide registry.
        Foreground.get(CyhApplication.GetInstance().getApplicationContext()).addListener(mForegroundListener = new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                // Foreground reports for the whole application, so the callback returns early
                // unless the current activity is this fragment's host.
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

    private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
        @Override
        public void onDocumentLoaded(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // The spinner is stopped only when it is running, so loads that were not started by a
        // refresh (such as reload) still hide the placeholder without touching it.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            rl_yaji_prefresh.setVisibility(View.GONE);
            mCyhWebView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so Foreground holds no listener that refers to
        // the destroyed views.
        Foreground.get(CyhApplication.GetInstance().getApplicationContext()).removeListener(mForegroundListener);
        if (mCyhWebView != null) {
            mCyhWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mCyhWebView != null) {
            mCyhWebView.destroy();
        }
        // Clearing the reference makes the null checks in onPause, onResume and the foreground
        // callback skip the web view after this point.
        mCyhWebView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Pauses the web view together with the fragment; onResume resumes it.
        if (mCyhWebView != null) {
            mCyhWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCyhWebView != null) {
            mCyhWebView.onResume();
            // Reloads only when the application reports a return from the background, not on every
            // resume.
            if (CyhApplication.GetInstance().isFromBackground()) {
                mCyhWebView.reload();
            }

        }
        if (isfromnew) {
            isfromnew = false;
        }
    }

    /**
     * Sticky delivery hands over the last posted event at registration, so the badge is correct
     * even if the count was posted before this fragment existed; MAIN is required because it
     * changes views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NewAlertNumEvent event) {
        if (event.hasNewAlert()) {
            // Switches between VISIBLE and INVISIBLE, so the badge keeps its layout space while
            // hidden.
            if (tip_text.getVisibility() == View.INVISIBLE) {
                tip_text.setVisibility(View.VISIBLE);
            }
            tip_text.setText(event.getNumTxt());
        } else {
            if (tip_text.getVisibility() == View.VISIBLE) {
                tip_text.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches the categories, switches to the main thread because the callback inflates and adds
     * views, then builds one tab per category in the fenlei strip.
     */
    public void addfenlei() {
        addSubscription(CyhAPIProvider.Instance()
                .item_getcategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SRModel<CategoryAllModel>>() {
                               @Override
                               public void call(SRModel<CategoryAllModel> srmodel) {
                                   // A null response shows a warning dialog and builds no tabs.
                                   if (srmodel == null) {
                                       new SweetAlertDialog(getActivity(),
                                               SweetAlertDialog.WARNING_TYPE)
                                               .setTitleText("错误")
                                               .setContentText(
                                                       "获取分类失败.\n请稍后再试.")
                                               .setConfirmText(
                                                       "确定").show();
                                       return;
                                   }
                                   LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                                           Activity.LAYOUT_INFLATER_SERVICE);
                                   categories = srmodel.data.Category;
                                   for (int i = 0; i < categories.length; i++) {
                                       RelativeLayout fenlei = (RelativeLayout) mInflater.inflate(R.layout.yaji_category_item, null);
                                       final TextView textView = (TextView) fenlei.findViewById(R.id.textview);
                                       final View line = fenlei.findViewById(R.id.line);
                                       textView.setText(categories[i].Name);
                                       // The tab's tag holds the category Id, which the click
                                       // handler casts back to int for mCid.
                                       textView.setTag(categories[i].Id);
                                       // The first category is selected by default: black text,
                                       // visible underline, mCid set to its Id, and a refresh that
                                       // loads its page.
                                       if (i == 0) {
                                           lastTextView = textView;
                                           lastTextView.setTextColor(getResources().getColor(R.color.black));
                                           lastline = line;
                                           line.setVisibility(View.VISIBLE);
                                           mCid = categories[i].Id;
                                           swipeToLoadLayout.setRefreshing(true);
                                       } else {
                                           textView.setTextColor(getResources().getColor(R.color.yaji_text));
                                           line.setVisibility(View.INVISIBLE);
                                       }
                                       // Moves the highlight from lastTextView/lastline to this
                                       // tab, then refreshes with its id; for example, with tabs
                                       // of Id 5 and 8, clicking the second sets mCid 8 and loads
                                       // "?cId=8". Clicking the selected tab again just reloads
                                       // it.
                                       textView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               lastTextView.setTextColor(getResources().getColor(R.color.yaji_text));
                                               textView.setTextColor(getResources().getColor(R.color.black));
                                               lastTextView = textView;
                                               lastline.setVisibility(View.INVISIBLE);
                                               line.setVisibility(View.VISIBLE);
                                               lastline = line;
                                               mCid = (int) textView.getTag();
                                               swipeToLoadLayout.setRefreshing(true);
                                           }
                                       });
                                       // The qualified name is needed because the local variable
                                       // fenlei shadows the field.
                                       YaJiFragment.this.fenlei.addView(fenlei);
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // A failed request shows the same warning dialog as a null
                                   // response.
                                   new SweetAlertDialog(getActivity(),
                                           SweetAlertDialog.WARNING_TYPE)
                                           .setTitleText("错误")
                                           .setContentText(
                                                   "获取分类失败.\n请稍后再试.")
                                           .setConfirmText(
                                                   "确定").show();
                               }
                           }
                ));
    }


}
