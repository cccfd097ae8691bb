/*
 * Application subclass that stores itself as a static instance on creation and at once sets up
 * Picasso, foreground tracking and crash reporting. Push and chat SDK setup is delayed by five
 * seconds on a Handler made on the main thread. The delayed block hands the chat helper to
 * Singleton and only then sets IsAppInitializd, so code reading that flag sees false during the
 * first five seconds after onCreate. It also keeps resume and pause counters that
 * foregroundOrBackground compares.
 */
package com.torvetra.android.torvetra.libraries;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.torvetra.android.torvetra.base.Singleton;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatui.MyHXSDKHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

public class CyhApplication extends Application
{

    private static CyhApplication _CyhApplication = null;

    public static boolean IsAppInitializd = false;
    //环信SDK初始化设置
    public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before anything else, because the calls below pass GetInstance(), which returns null
        // until this assignment.
        _CyhApplication = this;

        //配置Picasso
        setupPicasso();
        Foreground.init(GetInstance());
        //初始化Bugly sdk
        CrashReport.initCrashReport(GetInstance(), "YOUR_BUGLY_APP_ID", false);
        // Push init, chat init and the notifier reset all run only after this 5000 ms delay, in
        // that order.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                //启动极光推送服务
                JPushInterface.init(GetInstance());
                //环信SDK初始化
                hxSDKHelper.onInit(GetInstance());
                Singleton.getInstance().setHxSDKHelper(hxSDKHelper);
                //取消所有通知
                HXSDKHelper.getInstance().getNotifier().reset();
                //标记初始化成功
                IsAppInitializd = true;
            }
        }, 5000);
    }

    public void onActivityResumed(Activity activity)
    {
        ++resumed;
        if (!inForeground)
        {
        }
    }

    public void onActivityPaused(Activity activity)
    {
        ++paused;
        if (inForeground)
        {
        }
    }

    public void foregroundOrBackground()
    {
        // The counts decide the state: after 3 resumes and 3 pauses inForeground turns false,
        // after 4 resumes and 3 pauses it turns true; equal counts mean background.
        if (paused >= resumed)
        {
            if (inForeground == true)
            {
                inForeground = false;

            }
        }
        else if (resumed > paused)
        {
            if (inForeground == false)
            {
                inForeground = true;
            }
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    /**
     * Starts true with both counters at zero, so until foregroundOrBackground runs the app is
     * taken to be in the foreground.
     */
    private boolean inForeground = true;
    private int resumed = 0;
    private int paused = 0;

    /**
     * Returns null before onCreate has run.
     */
    public static CyhApplication GetInstance()
    {
        return _CyhApplication;
    }

    private void setupPicasso()
    {
        Picasso picasso = new Picasso.Builder(this).build();
        Picasso.setSingletonInstance(picasso);
    }
}
