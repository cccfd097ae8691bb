/*
 * Shows one web page in a CyhWebView and lets that page drive native screens, dialogs and
 * downloads. The launch URL arrives in the "url" extra, and its query parameters set up the rest:
 * toolbar style (toolbarstyle), reload on resume (autoreload), pull-to-refresh (noptr), the
 * category tab strip (showcate, cid) and the title (title). While the activity is registered, the
 * page talks to it through EventBus events handled here: comment box, share dialog, nav bar icons,
 * reload, load URL, close, and returning a chosen user. A static Handler sends video download
 * requests to the activity in front, which hands them to the system DownloadManager through
 * AsyncVDownLoad. File chooser callbacks held by the web view are completed in onActivityResult.
 * mUrl is the page currently meant to be shown; baseUrl keeps the launch URL that category taps
 * rebuild mUrl from.
 */
package com.torvetra.android.torvetra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.androidex.utils.URIUtil;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.torvetra.android.torvetra.chat.Emoji;
import com.torvetra.android.torvetra.chat.EmojiEditText;
import com.torvetra.android.torvetra.chat.MessageInputToolBox;
import com.torvetra.android.torvetra.chat.OnOperationListener;
import com.torvetra.android.torvetra.chat.Option;
import com.torvetra.android.torvetra.data.api.CyhAPIProvider;
import com.torvetra.android.torvetra.data.api.SFCallBack;
import com.torvetra.android.torvetra.event.LoadURLWebEvent;
import com.torvetra.android.torvetra.event.PopCloseEvent;
import com.torvetra.android.torvetra.event.PopupCommentEvent;
import com.torvetra.android.torvetra.event.PopupDialogEvent;
import com.torvetra.android.torvetra.event.PopupReloadwebEvent;
import com.torvetra.android.torvetra.event.PopupSelectJDUserEvent;
import com.torvetra.android.torvetra.event.PopupShareEvent;
import com.torvetra.android.torvetra.event.PopupShowNavIconsEvent;
import com.torvetra.android.torvetra.model.AdminCallbackModel;
import com.torvetra.android.torvetra.model.CategoryAllModel;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.torvetra.android.torvetra.model.CyhModel;
import com.torvetra.android.torvetra.model.ItemModel;
import com.torvetra.android.torvetra.model.SRModel;
import com.torvetra.android.torvetra.pritavan.ui.ShareDialog;
import com.pritavan.util.ImageUtil;
import com.torvetra.android.torvetra.update.URLUtils;
import com.torvetra.android.torvetra.util.AndroidUtils;
import com.torvetra.android.torvetra.widget.CyhWebView;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WebActivity extends ExActivity {
    /**
     * Intent extra key for the page URL. startActivity writes it and onCreate reads it.
     */
    private static final String EXTRA_URLParaName = "url";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.swipe_target)
    CyhWebView mWebView;
    public static int resultCode;
    /**
     * Request code for the multi-URI chooser path; onActivityResult sends its result to
     * mWebView.mUMA.
     */
    public static final int REQUEST_SELECT_FILE = 600;
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Request code for the single-URI chooser path; onActivityResult sends its result to
     * mWebView.mUM.
     */
    private static final int FILECHOOSER_RESULTCODE = 132;

    /**
     * Page to load or refresh. It changes on LoadURLWebEvent and on category taps, while baseUrl
     * stays the launch URL.
     */
    private String mUrl;
    /**
     * An empty string means no title has been chosen yet. setmTitleFromUrl only fills it while
     * empty, and onDestroy resets it.
     */
    private String mTitle = "";
    /**
     * Caches the "id" query value. 0 means getIdFromUrl has not parsed it yet.
     */
    private int mId = 0;
    private int mDetailTheme = 1;
    protected int mCommentId = 0;
    private AlertDialog mAlertDialog;
    @BindView(R.id.nav_right_cart)
    IconTextView nav_right_cart;//购物车
    @BindView(R.id.nav_right_cam)
    IconTextView nav_right_cam;//相机
    @BindView(R.id.nav_right_chat)
    IconTextView nav_right_chat;//聊天
    @BindView(R.id.nav_right_other)
    IconTextView nav_right_other;//管理
    @BindView(R.id.nav_right_share)
    IconTextView nav_right_share;//分享
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;
    /**
     * Comment payload from the latest PopupCommentEvent. send() puts "content" into this same
     * object before posting it, so a comment can only be sent after such an event has arrived.
     */
    private JSONObject jsonobject;

    /**
     * Set on each onResume. The next resume from background compares against it to decide on a
     * reload after five minutes.
     */
    private long mLastShowTime;// 最后一次显示该页面的时间
    @BindView(R.id.title_navigation)
    RelativeLayout title_navigation;
    /**
     * Static: the WebActivity in front sets its own handler on each resume, as its page sends the
     * requests. Messages with what == 1 must carry "url", "type" and "clipword" in their data
     * bundle.
     */
    public static Handler mhandler;
    /**
     * This instance's own handler. onResume copies it back into the static mhandler, so download
     * requests reach whichever WebActivity resumed last.
     */
    private Handler downloadHandler;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.box_background)
    RelativeLayout box_background;
    @BindView(R.id.messageInputToolBox)
    MessageInputToolBox messageInputToolBox;
    @BindView(R.id.fenlei)
    LinearLayout fenlei;
    /**
     * Underline and label of the highlighted category tab. A tap first resets these two, then
     * points them at the tapped tab.
     */
    private View lastline;
    private TextView lastTextView;
    @BindView(R.id.rl_right_tip)
    RelativeLayout rl_right_tip;

    /**
     * Placeholder shown from onCreate until onPageFinished swaps it for the web view.
     */
    public RelativeLayout rl_web_preFresh;

    private boolean boxIsShow = false;
    private int objectid = 0;
    /**
     * Empty until addfenlei receives the server's category list.
     */
    private CategoryModel[] categories = new CategoryModel[0];
    /**
     * Id of the highlighted category, also stored as the tag on each tab label.
     */
    private int mCid = 0;
    /**
     * Launch URL after the host rewrite. Query options are read from it, and category URLs are
     * built from it, so repeated taps never stack cid parameters.
     */
    private String baseUrl = "";
    /**
     * True only for autoreload=1. It makes every resume that does not come from background reload
     * the page.
     */
    private boolean mAutoReload = false;
    @BindView(R.id.tab)
    LinearLayout tab;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    private boolean needRefresh = true;
    /**
     * Set for masterpiece item pages. The cart button then sends flag 1 to add_cart instead of 0.
     */
    private boolean isMasterpiece = false;
    /**
     * Item id parsed from item page URLs. add_cart and the video count report both use it.
     */
    private int itemid = 0;
    /**
     * Copied from the latest download message. onPostExecute reads these fields when it runs, so a
     * newer message arriving before then changes what is copied and reported.
     */
    private int type;
    private String clipword;

    /**
     * Does nothing for a null or empty URL. It also skips a launch only when the URL equals the
     * last one shown and under 3 seconds have passed. Example: URL A shown at t=0; another A at
     * t=2000 ms is skipped, B at t=2000 ms opens, A at t=3000 ms opens because the check is >=
     * 3000.
     */
    public static void startActivity(Context context, String url) {

        if (url == null || "".equals(url))
            return;

        if (System.currentTimeMillis() - CyhConstants.lastWebShowtime >= 3 * 1000 ||
                !CyhConstants.lastWebShowUrl.equals(url)) {

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_URLParaName, url);
            intent.setClass(context, WebActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * 从url的title参数中提取并设置标题
     */
    private void setmTitleFromUrl(String url) {
        // The title parameter is used only if nothing set a title first. onCreate calls setTitle
        // before this method, so the fixed titles for the two known paths win over it.
        if (mTitle.equals("")) {
            tv_title.setText(URIUtil.getQueryParameter(url, "title"));
            mTitle = URIUtil.getQueryParameter(url, "title");
        }

    }

    /**
     * Paths containing one of two fixed fragments get a fixed title. Any other path shows the
     * current mTitle, which is still empty on the first call from onCreate.
     */
    private void setTitle() {
        if (mUrl.contains("/main/trade")) {
            mTitle = "主题交易";
        }
        if (mUrl.contains("/user/userzplist")) {
            mTitle = "臻品编辑";
        }

        tv_title.setText(mTitle);

    }

    /**
     * Parses once, then returns the cached value. Integer.parseInt throws NumberFormatException if
     * the id value is not a number.
     */
    private int getIdFromUrl(String url) {
        if (mId == 0) {
            mId = Integer.parseInt(URIUtil.getQueryParameter(url, "id"));
        }
        return mId;
    }

    /**
     * onPageFinished is where the loading placeholder goes away and any running refresh spinner
     * stops. The other two callbacks do nothing.
     */
    private CyhWebView.PageLoadListener mCyhWebViewPageLoadListener = new CyhWebView.PageLoadListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // 加载完成
            // 内容过少时无法显示下拉刷新，进行手动处理
            if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            // mWebView is null after onDestroy, so a late callback must not touch the views.
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
                rl_web_preFresh.setVisibility(View.GONE);
            }
        }


        @Override
        public void onDocumentLoaded(WebView webView, String url) {
        }
    };
    /**
     * Filled when a PopupShowNavIconsEvent lists "share", and read by the share button. They stay
     * null until then; share() gives defaults only for title and description.
     */
    private String share_title;
    private String share_url;
    private String share_imgurl;
    private String share_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        // getStringExtra returns null when the extra is absent, and the replace calls below would
        // then throw. startActivity always supplies a non-empty value.
        mUrl = getIntent().getStringExtra(EXTRA_URLParaName);
        // Rewrites two fixed host prefixes to CyhConstants.HOST_API, so every later query read and
        // load uses that host.
        mUrl = mUrl.replace("http://mk.ihaihuang.com", CyhConstants.HOST_API);
        mUrl = mUrl.replace("http://mk.cangyouhuino1.com", CyhConstants.HOST_API);
        // Snapshot taken after the rewrite. mUrl may change later, but query options and category
        // URLs keep coming from here.
        baseUrl = mUrl;
        rl_web_preFresh = (RelativeLayout) findViewById(R.id.rl_prefresh);
        // The web view stays hidden behind the placeholder until the first onPageFinished.
        mWebView.setVisibility(View.GONE);
        rl_web_preFresh.setVisibility(View.VISIBLE);
        setTitle();
        // The same handler goes into the instance field and the static one. It only acts on what
        // == 1, storing type and clipword before starting the download, and returns false for
        // every message.
        mhandler = downloadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    type = message.getData().getInt("type");
                    clipword = message.getData().getString("clipword");
                    downloadVideo(message.getData().getString("url"));
                }
                return false;
            }
        });


        // Item and masterpiece pages carry the item id used by the cart and by video count
        // reports. parseInt throws if that id is not numeric.
        if (mUrl.contains("masterpiece/index?tid=") || mUrl.contains("item?tid=")) {
            itemid = Integer.parseInt(URIUtil.getQueryParameter(mUrl, "id"));
            if (mUrl.contains("masterpiece/index?tid=")) {
                isMasterpiece = true;
            }
        }
        // toolbarstyle=2 makes the title bar half transparent and 3 hides it. Any other value
        // leaves it unchanged.
        if (URIUtil.getQueryParameter(baseUrl, "toolbarstyle").equals("2")) {
            title_navigation.setAlpha(0.5f);
        } else if (URIUtil.getQueryParameter(baseUrl, "toolbarstyle").equals("3")) {
            title_navigation.setVisibility(View.GONE);
        }
        if (URIUtil.getQueryParameter(baseUrl, "autoreload").equals("1")) {
            mAutoReload = true;
        }
        setmTitleFromUrl(mUrl);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // For any noptr value other than this fixed literal, pull-to-refresh is turned off and the
        // page loads at once. When it matches, nothing is loaded here, and loading depends on the
        // refresh listener set below.
        if (!URIUtil.getQueryParameter(mUrl, "noptr").equals("藏友汇")) {
            swipeToLoadLayout.setRefreshEnabled(false);
            mWebView.loadUrl(mUrl);

        }
        mWebView.setPageLoadListener(mCyhWebViewPageLoadListener);

        // Loads mUrl rather than calling reload(), so a refresh after a category tap or
        // LoadURLWebEvent shows the new address.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.loadUrl(mUrl);

            }
        });

        /**
         * 因为下拉刷新布局，无法识别内容过少的情况，此时下拉无法自动刷新
         * 因此必须手动调用一下Refreshing
         */
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeToLoadLayout) {
                    swipeToLoadLayout.setRefreshing(true);
                }
            }
        }, 100);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                if (mUrl.equals(CyhConstants.HOST_Web + "/Order/MyDeal")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "dingdan");
                    MainActivity.startActivity(WebActivity.this, bundle);
                } else {
                    // Item pages with tid=4 hand the back tap to the page's CYH.callFromApp with a
                    // backButtonPressed handler, and the activity stays open. evaluateJavascript
                    // needs API 19, hence the KITKAT target.
                    if (mUrl.contains("/item") && URIUtil.getQueryParameter(mUrl, "tid").equals("4")) {
                        mWebView.evaluateJavascript("(function(){CYH.callFromApp('{\"handler\":\"backButtonPressed\"}')})();",
                                null);
                    } else {
                        finish();
                    }
                }

            }
        });
        // Tapping the dimmed background closes the comment box and its keyboard together.
        box_background.setOnClickListener(v -> {
            box_background.setVisibility(View.GONE);
            messageInputToolBox.setVisibility(View.GONE);
            MessageInputToolBox.hideKeyboard(this);
        });
        // false disables the toolbox's "more" button, so only text and emoji input remain.
        initMessageInputToolBox(false);

        // showcate=1 shows the tab strip. addfenlei then fills it and loads the page for the
        // chosen category.
        if (URIUtil.getQueryParameter(mUrl, "showcate").equals("1")) {
            tab.setVisibility(View.VISIBLE);
            addfenlei();
        }
        // share() blocks while it fetches the picture (5000 ms timeout), so the click starts a
        // worker thread instead of running it on the main thread.
        nav_right_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // share() fetches the picture on this thread and shows ShareDialog on the
                        // main thread.
                        share(share_title, share_url, share_imgurl, share_desc);
                    }
                }.start();
            }
        });
    }


    public void downloadVideo(String url) {
        // run() invokes the lambda directly on the calling thread. getdown and AsyncTask.execute
        // therefore happen on whatever thread delivered the message.
        Thread thread = new Thread(() -> {
            getdown(url);
        });
        thread.run();

    }

    /**
     * Creates a new task on each call, because one AsyncTask instance can execute only once.
     */
    private void getdown(String url) {
        AsyncVDownLoad asyncDownLoad = new AsyncVDownLoad();
        asyncDownLoad.execute(url);

    }

    /**
     * Warns about mobile data before a download. The positive button starts the same download as
     * getdown, and a touch outside the dialog does not dismiss it.
     */
    private void showNetDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("下载视频会产生流量计费，建议WIFI网络下使用");
        builder.setNegativeButton("取消下载", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setPositiveButton("继续下载", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            Thread thread1 = new Thread(() -> {
                AsyncVDownLoad asyncDownLoad = new AsyncVDownLoad();
                asyncDownLoad.execute(url);
            });
            thread1.run();


        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * doInBackground only enqueues the request with the system DownloadManager, which then
     * downloads on its own. onPostExecute therefore runs once the request is queued, not when the
     * file is complete.
     */
    private class AsyncVDownLoad extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            ToastUtil.showLong("视频正在下载");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url[0]));
            // Saves under the public DCIM directory with a fixed file name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "臻品视频");
            System.out.println("视频路径====" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // After the success toast, clipword goes to the clipboard and the server is told about
            // the download. The report carries itemid, the signed-in user's id and type. The
            // response is ignored.
            if (result) {
                ToastUtil.showLong("视频下载完毕");
                AndroidUtils.copyToClipBoardForLong(WebActivity.this, clipword, getString(R.string.tip_copydesc_done));
                addSubscription(CyhAPIProvider.Instance().mstp_addvideocount(itemid, CyhApplication.getCommonPrefs().getUser().getId(), type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(model -> {

                        }));

            } else {
                ToastUtil.showLong("视频下载失败,请稍后再试");

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_url:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mUrl));
                // Starts the external viewer only if some activity can handle the VIEW intent;
                // otherwise a failure tip is shown.
                if (null != intent.resolveActivity(this.getPackageManager())) {
                    startActivity(intent);
                } else {
                    ToastUtil.showLong(R.string.tip_open_fail);
                }
                return true;
            case R.id.action_refresh:
                mWebView.reload();
                return true;
            case R.id.action_copy_url:
                // Copies the web view's current URL, which can differ from mUrl after in-page
                // navigation.
                String url = mWebView.getUrl();
                String tip = getString(R.string.tip_copy_done);
                AndroidUtils.copyToClipBoard(this, url, tip);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the web view before super.onPause(); skipped once onDestroy has nulled it.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    // 是否需要刷新：mAutoReload=true，或者从后台回来且距离上次显示大于5分钟
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView == null) {
            return;
        }
        mWebView.onResume();
        // Makes this instance the target for static download messages again, since another
        // WebActivity may have replaced mhandler while this one was covered.
        mhandler = downloadHandler;

        // A return from background ignores mAutoReload and reloads only after 5 minutes (300000
        // ms). Example: back after 6 minutes reloads; back after 2 minutes does not, even with
        // autoreload=1.
        if (CyhApplication.GetInstance().isFromBackground()) {
            if (System.currentTimeMillis() - mLastShowTime > 5 * 60 * 1000) {
                mWebView.reload();
            }
        } else {
            if (mAutoReload) {
                mWebView.reload();
            }
        }
        // Publishes time and URL to CyhConstants, where startActivity reads them to skip quick
        // repeat launches of the same page.
        mLastShowTime = System.currentTimeMillis();
        CyhConstants.lastWebShowtime = mLastShowTime;
        CyhConstants.lastWebShowUrl = mUrl;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads a blank page and clears history, then detaches the web view from its parent
            // before destroy(). mWebView is nulled so the null checks elsewhere see it is gone.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mTitle = "";
        super.onDestroy();
    }


    /**
     * Completes whichever chooser callback CyhWebView stored, so the page's file input gets an
     * answer.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On cancel or failure the pending callback gets null and is cleared, with mUMA checked
        // before mUM. If neither is pending, the request-code branches below still run.
        if ((RESULT_OK != resultCode)) {

            if (mWebView.mUMA != null) {
                mWebView.mUMA.onReceiveValue(null);
                mWebView.mUMA = null;
                return;
            } else if (mWebView.mUM != null) {
                mWebView.mUM.onReceiveValue(null);
                mWebView.mUM = null;
                return;
            }
        }

        // Single-URI path: the page gets the chosen URI, or null when the result was not OK or
        // carried no data.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = ((data == null || resultCode != RESULT_OK) ? null : data.getData());
            mWebView.mUM.onReceiveValue(result);
            mWebView.mUM = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            Uri result = ((data == null || resultCode != RESULT_OK) ? null : data.getData());

            // When no URI comes back, the picture is taken from the "data" bitmap extra and
            // written to a new file in Pictures, so the page still gets a file URI. Without that
            // extra the page gets null, as for nothing chosen.
            if (result == null && data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap ret = (Bitmap) data.getExtras().get("data");
                try {
                    File image = createImageFile();
                    FileOutputStream fOut = new FileOutputStream(image);
                    ret.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    fOut.flush();
                    fOut.close();
                    result = Uri.fromFile(image);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }


            // The multi-URI callback gets null when nothing was obtained, otherwise a one-element
            // array.
            Uri[] results = null;
            if (result != null)
                results = new Uri[]{result};
            mWebView.mUMA.onReceiveValue(results);
            mWebView.mUMA = null;

        }
    }

    /**
     * The name is "img_" plus a yyyyMMdd_HHmmss timestamp. createTempFile adds a unique part and
     * the .jpg suffix inside the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String suffix = ".jpg";
        return File.createTempFile(imageFileName, /* prefix */
                suffix, /* suffix */
                dir        /* directory */
        );
    }


    public void initMessageInputToolBox(boolean isHaveMoreFunBtn) {

        // Looks the toolbox up again by id and replaces the bound reference with the result.
        messageInputToolBox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);

        if (!isHaveMoreFunBtn) {
            messageInputToolBox.disableMoreTypeButton();
        }

        messageInputToolBox.setOnOperationListener(new OnOperationListener() {

            @Override
            public void sendJianDingResult(int Quality, String QualityDesc) {

            }

            @Override
            public void send(String content) {
                // Before posting, every emoji character in the text is replaced by its key from
                // CyhConstants.EMOJI_MAP, so the server receives keys instead of emoji characters.
                Iterator iter = CyhConstants.EMOJI_MAP.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Emoji val = (Emoji) entry.getValue();
                    String emoji = val.getEmoji() + "";
                    content = content.replace(emoji, key + "");

                }

                try {
                    // The comment is posted as jsonobject with "content" added. Afterwards
                    // reloadParent closes the box and reloads the page whatever the result; a
                    // negative code also shows the server's message in a dialog.
                    addSubscription(CyhAPIProvider.Instance().comment_add(jsonobject.put("content", content))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(model -> {
                                if (model.code < 0) {

                                    new SweetAlertDialog(WebActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("提示")
                                            .setContentText(model.message)
                                            .setConfirmText("确定")
                                            .show();
                                }
                                reloadParent();
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void selectedFace(String content) {
                Integer receiverId = 1;
                Integer senderId = 2;
                boolean isMySend = true;
                boolean isRead = true;
                Date date = new Date();

                com.torvetra.android.torvetra.chat.Message newMessage = new com.torvetra.android.torvetra.chat.Message(senderId,
                        receiverId, "Tomcat", "avatar", "Jerry", "avatar", content,
                        isMySend, isRead, date);
                EmojiEditText editText = (EmojiEditText) findViewById(R.id.messageEditText);
                WebActivity.this.inputEmoji(editText, CyhConstants.EMOJI_RES_MAP.get(content));

            }


            @Override
            public void selectedFunction(int index) {
                ToastUtil.showShort("Do some thing here, index :" + index);
            }
        });

        // LinkedHashMap keeps insertion order. The toolbox gets a single face tab keyed by its
        // icon drawable.
        Map<Integer, ArrayList<String>> faceDataArray = new LinkedHashMap<Integer, ArrayList<String>>();

        faceDataArray.put(R.drawable.icon_emotion, CyhConstants.getEmojiCodeList());

        messageInputToolBox.setFaceData(faceDataArray);

        List<Option> functionDataArray = new ArrayList<Option>();
        functionDataArray.add(new Option(this, "选择相册", R.drawable.icon_admin));
        functionDataArray.add(new Option(this, "拍照", R.drawable.icon_user_add));

        messageInputToolBox.setFunctionData(functionDataArray);

    }

    /**
     * Does nothing if either argument is null.
     */
    public void inputEmoji(EditText editText, Emoji emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no selection (start < 0), the emoji is appended at the end. Otherwise it replaces
        // the selected range; min/max handle a backwards selection, so 5..2 replaces characters 2
        // to 5.
        if (start < 0) {
            editText.append(emoji.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emoji.getEmoji(), 0, emoji.getEmoji().length());
        }
    }


    /**
     * Clears the reply state (isAddJD, mCommentId) and hides the comment box before reloading, so
     * the next PopupCommentEvent starts fresh.
     */
    public void reloadParent() {
        messageInputToolBox.isAddJD = false;
        mCommentId = 0;
        box_background.setVisibility(View.GONE);
        messageInputToolBox.setVisibility(View.GONE);
        mWebView.reload();

    }

    //详情界面发表评论，pop评论框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopupCommentEvent event) {

        // Shows the comment box over a dimmed background.
        box_background.setVisibility(View.VISIBLE);
        messageInputToolBox.setVisibility(View.VISIBLE);

        // Kept for send(), which adds the typed text to this object.
        jsonobject = event.dataJson;

        // The hint names the reply target when one is given; otherwise a plain input hint is
        // shown.
        if (event.replyusername != null && !event.replyusername.equals("")) {
            messageInputToolBox.messageEditText.setHint("回复:" + event.replyusername);
        } else {
            messageInputToolBox.messageEditText.setHint("内容输入");
        }
        messageInputToolBox.messageEditText.requestFocus();
        MessageInputToolBox.showKeyboard(this);
        boxIsShow = true;
    }

    //弹出分享框
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final PopupShareEvent event) {
        // This subscriber runs on a background thread, so the blocking picture fetch (5000 ms
        // timeout) stays off the main thread. The dialog is then built on the UI thread.
        final Bitmap img = ImageUtil.getBitmapFromUrl(event.imgurl, 5000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog shareDialog = new ShareDialog(WebActivity.this);
                shareDialog.setMsg(event.title);
                shareDialog.setUrl(event.url);
                shareDialog.setImg(img);
                shareDialog.setImg(event.imgurl);
                shareDialog.setDesc(event.desc);
                shareDialog.show();
            }
        });
    }


    //关闭当前界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopCloseEvent event) {
        // Lets the page close this screen.
        finish();
    }


    //刷新当前网页
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PopupReloadwebEvent event) {
        // Because the subscription is sticky, a reload posted before registration is still
        // delivered. Removing the sticky copy keeps it from being delivered again on a later
        // registration.
        PopupReloadwebEvent stickyEvent = EventBus.getDefault().getStickyEvent(PopupReloadwebEvent.class);
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        if (mWebView != null) {
            mWebView.reload();

        }
    }

    //打开某个web
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadURLWebEvent event) {
        // Only URLs that URLUtils accepts as network URLs are loaded. mUrl is replaced so a later
        // refresh reloads the new page.
        if (URLUtils.isNetworkUrl(event.url)) {
            mUrl = event.url;
            mWebView.loadUrl(mUrl);
        }
    }


    //新建商品选择对象
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopupSelectJDUserEvent event) {
        // The chosen user goes back to the caller as RESULT_OK data, and this screen closes. The
        // intent here is used only as a result carrier.
        Intent intent = new Intent(this, NewItemActivity.class);
        intent.putExtra("JDUsername", event.username);
        intent.putExtra("JDUserId", event.userid);
        intent.putExtra("JDUserCm", event.cangmoney);
        setResult(RESULT_OK, intent);
        finish();
    }

    //显示导航栏右侧图标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopupShowNavIconsEvent event) {


        // Acts only when onTopRight is 1 and icons is non-empty. Known names show their icon; any
        // other name goes into nav_right_text, so with several unknown names the last one stays.
        if (event.onTopRight == 1 && event.icons != null && event.icons.length > 0) {
            for (int i = 0; i < event.icons.length; i++) {
                if (event.icons[i].equals("camera")) {
                    nav_right_cam.setVisibility(View.VISIBLE);
                    nav_right_cam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the shared CyhModel item so NewItemActivity starts from an
                            // empty item with the page's theme and category.
                            CyhModel.setItem(new ItemModel(""));
                            Intent intent = new Intent(WebActivity.this, NewItemActivity.class);
                            intent.putExtra("theme", event.theme);
                            intent.putExtra("category", event.category);
                            WebActivity.this.startActivity(intent);
                        }
                    });


                } else if (event.icons[i].equals("cart")) {
                    nav_right_cart.setVisibility(View.VISIBLE);
                    nav_right_cart.setOnClickListener(v -> {
                        // Masterpiece pages add to the cart with flag 1, others with 0, always
                        // with quantity 1.
                        int flag = 0;
                        if (isMasterpiece) {
                            flag = 1;
                        }
                        addSubscription(CyhAPIProvider.Instance().add_cart(itemid, 1, flag)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(model -> {
                                    if (model.code >= 0) {

                                        ToastUtil.showLong("添加成功");

                                    } else
                                        ToastUtil.showLong(model.message);

                                }));
                    });
                } else if (event.icons[i].equals("share")) {
                    nav_right_share.setVisibility(View.VISIBLE);

                    // A missing key throws at that getString and stops there. Example: without
                    // "imgurl", title and url are updated while share_imgurl and share_desc keep
                    // their earlier values.
                    try {
                        share_title = event.share.getString("title");
                        share_url = event.share.getString("url");
                        share_imgurl = event.share.getString("imgurl");
                        share_desc = event.share.getString("description");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (event.icons[i].equals("chat")) {
                    nav_right_chat.setVisibility(View.VISIBLE);
                    nav_right_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // If any of these keys is missing, getInt or getString throws and
                                // no dialog appears.
                                int touserid = event.chat.getInt("touserid");
                                int extratype = event.chat.getInt("extratype");
                                int extraid = event.chat.getInt("extraid");
                                String extratext = event.chat.getString("extratext");

                                // A page-supplied text longer than 10 characters is shown as is; a
                                // shorter or null text gets a fixed message instead.
                                if (extratext != null && extratext.length() > 10) {
                                    new SweetAlertDialog(WebActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("提示")
                                            .setContentText(extratext)
                                            .setConfirmText("OK")
                                            .show();
                                } else {
                                    new SweetAlertDialog(WebActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("提示")
                                            .setContentText("客服微信: 10000000000 / 10000000001")
                                            .setConfirmText("OK")
                                            .show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (event.icons[i].equals("admin")) {
                    nav_right_other.setVisibility(View.VISIBLE);
                    // Each action is an array whose element 0 is the label and element 1 the admin
                    // URL used by MyListAdapter. A failed read leaves that label null.
                    String[] admin = new String[event.actions.length()];
                    for (int ii = 0; ii < event.actions.length(); ii++) {
                        try {
                            admin[ii] = event.actions.getJSONArray(ii).getString(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The dialog is built once per event, and its listener does nothing because
                    // each row handles its own click. Later taps on the button reuse this dialog.
                    mAlertDialog = new AlertDialog.Builder(this).setAdapter(
                            new MyListAdapter(this, admin, event.actions), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    nav_right_other.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.show();
                            System.out.println("管理");
                        }
                    });


                } else {
                    nav_right_text.setText(event.icons[i]);
                    nav_right_text.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * The order page opens MainActivity with from=dingdan before closing; every other page just
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (mUrl.equals(CyhConstants.HOST_Web + "/Order/MyDeal")) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "dingdan");
            MainActivity.startActivity(WebActivity.this, bundle);
            finish();
        } else {
            finish();
        }

    }

    @Override
    protected boolean isNeedEventBusRegister() {
        return true;
    }


    /**
     * Holds the action labels plus one cancel row at the end. Row i below the last maps to
     * items[i], whose element 1 is the admin URL.
     */
    private class MyListAdapter implements ListAdapter {
        private String[] labels;
        private LayoutInflater mInflater;
        private JSONArray items;

        public MyListAdapter(Context context, String[] labels, JSONArray items) {
            mInflater = LayoutInflater.from(context);
            this.labels = new String[labels.length + 1];
            for (int i = 0; i < labels.length; i++) {
                this.labels[i] = labels[i];
            }
            // Appended after the page's labels, so the cancel row is always last, even when there
            // are no actions.
            this.labels[labels.length] = "取       消";
            this.items = items;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type and getViewTypeCount returns the count, so rows never
         * share recycled views.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            // Inflates a new row on every call and ignores the recycled view.
            rowView = mInflater.inflate(R.layout.admin_list_item, null);

            TextView titleView = (TextView) rowView.findViewById(R.id.tv_item_admin);
            titleView.setText(labels[position]);

            // The last row is the cancel entry, styled with a gray background and bold text.
            if (position == labels.length - 1) {
                rowView.setBackgroundColor(getResources().getColor(R.color.gray_5));
                titleView.getPaint().setFakeBoldText(true);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping cancel only dismisses the dialog.
                    if (position == labels.length - 1) {
                        if (WebActivity.this.mAlertDialog != null) {
                            WebActivity.this.mAlertDialog.dismiss();
                        }
                    } else {
                        try {
                            // Element 1 of the action is the admin URL. Nothing happens if it is
                            // empty.
                            String url = items.getJSONArray(position).getString(1);
                            if (null != url && !url.equals("")) {
                                // When the server returns a URL, that URL opens in a new
                                // WebActivity. Otherwise a dialog is posted with type, message and
                                // title. onFailure posts type 3 with the error text.
                                CyhAPIProvider.Instance().admin(url, new SFCallBack<SRModel<AdminCallbackModel>>() {

                                    @Override
                                    public void onSuccess(SRModel<AdminCallbackModel> t) {
                                        if (t.data.url != null && !t.data.url.equals("")) {
                                            WebActivity.startActivity(WebActivity.this, t.data.url);
                                            WebActivity.this.mAlertDialog.dismiss();
                                        } else {
                                            // Types above 2 are clamped to 0, so a returned type 5
                                            // is shown as type 0. An empty message or title gets a
                                            // fixed default text.
                                            if (t.data.type > 2) {
                                                t.data.type = 0;
                                            }
                                            if (t.data.message == null || t.data.message.equals("")) {
                                                t.data.message = "请稍后处理";
                                            }
                                            if (t.data.title == null || t.data.title.equals("")) {
                                                t.data.title = "提示";
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WebActivity.this.mAlertDialog.dismiss();
                                                    EventBus.getDefault().post(new PopupDialogEvent(t.data.type, t.data.message, t.data.title));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errMsg) {
                                        super.onFailure(errMsg);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebActivity.this.mAlertDialog.dismiss();
                                                EventBus.getDefault().post(new PopupDialogEvent(3, errMsg, "提示"));
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            return rowView;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * All rows report themselves as disabled, so the dialog list's own click handling does not
         * act. Taps reach the row listeners set in getView instead.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Fetches the categories and adds one tab per category to the strip. The highlighted tab's URL
     * is loaded through a refresh if pull-to-refresh is on, otherwise directly.
     */
    public void addfenlei() {
        addSubscription(CyhAPIProvider.Instance().item_getcategory()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<SRModel<CategoryAllModel>>() {
                                    @Override
                                    public void call(SRModel<CategoryAllModel> model) {
                                        // A null model shows the same warning as the error
                                        // callback, and no tabs are added.
                                        if (model == null) {
                                            new SweetAlertDialog(WebActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText("错误")
                                                    .setContentText("获取分类失败.\n请稍后再试.")
                                                    .setConfirmText("确定")
                                                    .show();
                                            return;
                                        }

                                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                        categories = model.data.Category;
                                        // The first category is the default. categories[0] throws
                                        // if the server returns none. A "cid" in the URL overrides
                                        // the default unless it is empty; a non-numeric cid
                                        // makes parseInt throw.
                                        mCid = categories[0].Id;
                                        if (!URIUtil.getQueryParameter(baseUrl, "cid").equals("")) {
                                            mCid = Integer.parseInt(URIUtil.getQueryParameter(baseUrl, "cid"));
                                        }
                                        for (int i = 0; i < categories.length; i++) {
                                            // Each tab label stores its category id as its tag,
                                            // which the click handler reads back.
                                            RelativeLayout relative = (RelativeLayout) inflater.inflate(R.layout.yaji_category_item, null);
                                            final TextView textView = (TextView) relative.findViewById(R.id.textview);
                                            View line = relative.findViewById(R.id.line);
                                            textView.setText(categories[i].Name);
                                            textView.setTag(categories[i].Id);
                                            if (categories[i].Id == mCid) {
                                                lastTextView = textView;
                                                lastTextView.setTextColor(getResources().getColor(R.color.black));
                                                lastline = line;
                                                lastline.setVisibility(View.VISIBLE);
                                                // 加入cid参数

                                                String cid = URIUtil.getQueryParameter(baseUrl, "cid");
                                                // Builds mUrl from baseUrl with cid set to the
                                                // highlighted id, then loads it once.
                                                mUrl = URIUtil.replaceUriParameter(Uri.parse(baseUrl), "cid",  mCid + "").toString();

                                                if (swipeToLoadLayout.isRefreshEnabled()) {
                                                    swipeToLoadLayout.setRefreshing(true);
                                                } else {
                                                    mWebView.loadUrl(mUrl);

                                                }
                                            } else {
                                                textView.setTextColor(getResources().getColor(R.color.yaji_text));
                                                line.setVisibility(View.INVISIBLE);
                                            }
                                            textView.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    lastTextView.setTextColor(getResources().getColor(R.color.yaji_text));
                                                    textView.setTextColor(getResources().getColor(R.color.black));
                                                    lastTextView = textView;
                                                    lastline.setVisibility(View.INVISIBLE);
                                                    line.setVisibility(View.VISIBLE);
                                                    lastline = line;
                                                    mCid = (Integer) textView.getTag();


                                                    // With no "cid=" in baseUrl, the parameter is
                                                    // appended with ? or &. Otherwise the existing value
                                                    // is replaced. Example: a baseUrl ending in ?a=1,
                                                    // tapped with id 7, gives ?a=1&cid=7; a baseUrl
                                                    // without a query gives ?cid=7.
                                                    if (!baseUrl.contains("cid=")) {
                                                        if (!baseUrl.contains("?")) {
                                                            mUrl = baseUrl + "?cid=" + mCid;
                                                        } else {
                                                            mUrl = baseUrl + "&cid=" + mCid;
                                                        }
                                                    } else {
                                                        mUrl = URIUtil.replaceUriParameter(Uri.parse(baseUrl), "cid", mCid + "").toString();
                                                    }

                                                    if (swipeToLoadLayout.isRefreshEnabled()) {
                                                        swipeToLoadLayout.setRefreshing(true);
                                                    } else {
                                                        mWebView.loadUrl(mUrl);
                                                    }

                                                }
                                            });
                                            fenlei.addView(relative);

                                        }

                                    }
                                }
                                ,
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        new SweetAlertDialog(WebActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("错误")
                                                .setContentText("获取分类失败.\n请稍后再试.")
                                                .setConfirmText("确定")
                                                .show();
                                    }
                                }
                        )
        );

    }

    /**
     * Blocks while it fetches the picture (5000 ms timeout), so it must run off the main thread,
     * as the share button's worker thread does. Null title and description get a fixed default;
     * url and imgurl are passed on as given.
     */
    public void share(String title, String url, String imgurl, String description) {
        if (title == null) {
            title = "藏友汇";
        }
        if (description == null) {
            description = "藏友汇";
        }
        final String msg = title, desc = description;
        // The dialog gets both the fetched bitmap and the image URL, through the two setImg
        // overloads.
        final Bitmap img = ImageUtil.getBitmapFromUrl(imgurl, 5000);
        runOnUiThread(new Runnable() {
            public void run() {
                ShareDialog shareDialog = new ShareDialog(WebActivity.this);
                shareDialog.setMsg(msg);
                shareDialog.setUrl(url);
                shareDialog.setImg(img);
                shareDialog.setImg(imgurl);
                shareDialog.setDesc(desc);
                shareDialog.show();
            }
        });
    }
}
