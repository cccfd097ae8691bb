/*
 * Application subclass that sets up crash reporting, icon fonts, an in-memory response cache,
 * WebView debugging, foreground tracking and image loading when the process starts, then defers
 * host, push and chat setup by 2000 ms on a main-thread Handler. Static accessors expose the
 * single instance, the cache, a shared progress dialog and an activity context. IsAppInitializd
 * turns true only when the deferred block ends. mIsFromBackground is set by the foreground
 * listener and cleared by isFromBackground. The dialog and activity context stay null until
 * init(Context) is called with a non-null context.
 */
package com.torvetra.android.torvetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.androidex.context.ExApplication;
import com.pritavan.base.ApplicationContext;
import com.torvetra.android.torvetra.base.Singleton;
import com.torvetra.android.torvetra.common.CommonPrefs;
import com.torvetra.android.torvetra.common.CyhfontModule;
import com.torvetra.android.torvetra.easemob.applib.controller.HXSDKHelper;
import com.torvetra.android.torvetra.easemob.chatui.MyHXSDKHelper;
import com.torvetra.android.torvetra.libraries.Foreground;
import com.torvetra.android.torvetra.memorycache.Cache;
import com.torvetra.android.torvetra.memorycache.LruMemCache;
import com.torvetra.android.torvetra.model.CategoryModel;
import com.easemob.chat.EMChat;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.joanzapata.iconify.Iconify;
import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;

public class CyhApplication extends ExApplication {

    /**
     * Assigned in onCreate, so GetInstance returns null before that point.
     */
    private static CyhApplication _CyhApplication;

    /**
     * Stays false for roughly the first 2000 ms after onCreate, until the deferred block reaches
     * its last step.
     */
    public static boolean IsAppInitializd = false;
    public static boolean mIsFromBackground = false;
    public static boolean iscloseNoticfication = false;
    public static CategoryModel[] appCateallmodel = null;

    public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();
    /**
     * Created in onCreate; getMemCache returns null before then.
     */
    private static Cache<Integer, Response> mReqCache = null;
    private Context actContext;
    private ProgressDialog pd;
    private String mExtraLink = null;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // init iconFont library
        Iconify.with(new CyhfontModule());
        // init internal cache
        mReqCache = new LruMemCache();
        // Assigned before Foreground.init(GetInstance()) and the deferred runnable, because both
        // read it through the static field.
        _CyhApplication = this;
        // The helper library (cache, toasts, dialogs) reads its context from here.
        ApplicationContext.getInstance().init(this);

        // enable WebView remote debugging in debuggable builds
        if (Build.VERSION.SDK_INT >= 19) {
            // Bitwise test of the debuggable flag; the API 19 guard is there because
            // setWebContentsDebuggingEnabled exists only from KitKat on.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        // track foreground/background state
        final Foreground fg = Foreground.init(GetInstance());
        // Init pictures
        Fresco.initialize(getApplicationContext());

        // onCreate runs on the main thread, so this Handler posts to the main looper. Until the
        // runnable fires, the host, push and chat SDKs are not set up. Inside it, setAppInited
        // comes after onInit and the notifier reset.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CyhConstants.initHost();
                JPushInterface.init(_CyhApplication);
                // init hxsdk libs
                hxSDKHelper.onInit(CyhApplication.GetInstance());
                EMChat.getInstance().setDebugMode(false);
                Singleton.getInstance().setHxSDKHelper(hxSDKHelper);
                // reset the chat notifier if there is one
                if (HXSDKHelper.getInstance().getNotifier() != null)
                    HXSDKHelper.getInstance().getNotifier().reset();
                // set global instance is init completed
                EMChat.getInstance().setAppInited();
                // Set after setAppInited, so any code that sees true finds the chat SDK marked
                // ready.
                IsAppInitializd = true;
                // Handler is foreground or background Event
                fg.addListener(new Foreground.Listener() {
                    public void onBecameForeground() {
                        mIsFromBackground = true;
                    }

                    public void onBecameBackground() {}
                });
            }
        }, 2000);
    }

    public static CommonPrefs getCommonPrefs() {
        return CommonPrefs.getInstance(getContext());
    }

    public static CyhApplication GetInstance() {
        return _CyhApplication;
    }

    public static Cache<Integer, Response> getMemCache() {
        return mReqCache;
    }

    /**
     * Returns the same value as getContext(); the result of GetInstance() is discarded.
     */
    public static Context get() {
        GetInstance();
        return getContext();
    }

    /**
     * Stores the activity context and creates the progress dialog
     */
    public void init(Context actContext) {
        // Replaces any earlier activity context. A null argument leaves the previous dialog in
        // place.
        this.actContext = actContext;
        if (actContext != null) {
            pd = new ProgressDialog(actContext);
            pd.setTitle("");
            pd.setMessage("处理中，请稍候...");
            pd.setIndeterminate(true);
            // The dialog cannot be cancelled by the user, so callers must close it with disDialog.
            pd.setCancelable(false);
        }
    }

    /**
     * return activity context passed to init
     */
    private Context getActivityContext() {
        return actContext;
    }

    public ProgressDialog getProgressDialog() {
        return pd;
    }

    public static ProgressDialog getDialog() {
        // Returns null until init has been called with a non-null context.
        return GetInstance().getProgressDialog();
    }

    /**
     * Returns true once after the app came back to the foreground
     */
    public boolean isFromBackground() {
        // Read-and-clear: after one foreground event, the first call returns true and later calls
        // return false until the next event.
        if (!mIsFromBackground) return false;

        mIsFromBackground = false;
        return true;
    }

    /**
     * Dismisses the progress dialog if there is one
     */
    public static void disDialog() {
        ProgressDialog pd = GetInstance().getProgressDialog();
        // The null check covers the case where init never received a non-null context.
        if (pd != null) pd.dismiss();
    }

    /**
     * @return activity context
     */
    public static Context getActivity() {
        return GetInstance().getActivityContext();
    }

    /**
     * Using the Multidex, need to override the method
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // onCreate touches any classes in them.
        MultiDex.install(this);
    }

    public void setExtraLink(String link) {
        this.mExtraLink = link;
    }

    public String getExtraLink() {
        return this.mExtraLink;
    }

}
