/*
 * Lazily created singleton that caches an application context, the latest activity context and one
 * shared progress dialog. init must run first, because the static accessors get, getActivity,
 * getDialog and disDialog return or touch null until it has. Each init replaces the activity
 * context and the dialog, but it keeps the first application context it saw. setActivityContext
 * can later swap the activity context without rebuilding the dialog, so the dialog stays bound to
 * the context given to the last init.
 */
package com.pritavan.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Application Context 的缓存
 * 以及缓存一些系统参数
 */
public class ApplicationContext {
    private Context actContext = null;
    private Context appContext = null;
    private static ApplicationContext instance = null;
    private ProgressDialog pd;
    private boolean hasShowedAD;


    private ApplicationContext() {
    }

    /**
     * The application context is captured only on the first call; later calls keep it and replace
     * only the activity context and the dialog.
     */
    public void init(Context context) {
        this.actContext = context;
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Builds a new non-cancelable, indeterminate dialog each time, so any earlier dialog is no
        // longer reachable through this class.
        pd = new ProgressDialog(context);
        pd.setTitle("");
        pd.setMessage("处理中，请稍候...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
    }

    private Context getContext() {
        return appContext;
    }

    private Context getActivityContext(){return actContext;}

    public boolean isHasShowedAD() {
        return hasShowedAD;
    }

    public void setHasShowedAD(boolean hasShowedAD) {
        this.hasShowedAD = hasShowedAD;
    }

    public static Context get() {
        return getInstance().getContext();
    }

    public static Context getActivity(){
        return getInstance().getActivityContext();
    }

    /**
     * Creates the instance on first use, so each caller shares one object.
     */
    public static ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }

    public void setActivityContext(Context ctx){
        this.actContext = ctx;
    }

    public ProgressDialog getProgressDialog() {
        return this.pd;
    }

    public static ProgressDialog getDialog() {
        return getInstance().getProgressDialog();
    }


    /**
     * Does nothing if init was never called, because the dialog is still null.
     */
    public static void disDialog() {
        ProgressDialog pd = getInstance().getProgressDialog();
        if (pd != null) {
            pd.dismiss();
        }
    }

}
