/*
 * Reports app-wide foreground and background changes through one shared instance that gets every
 * activity's lifecycle calls. A resume marks the app as foreground at once and cancels any pending
 * check. A pause posts a check for 500 ms later, and that check switches to background only if no
 * resume came in between. Moving from one activity to the next (pause, then resume) therefore
 * reports nothing. Listeners hear each change of state once.
 */
package com.torvetra.android.torvetra.libraries;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torvetra.android.torvetra.CyhApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground: it becomes background when no activity has resumed
 * within a short time after the last pause, and foreground at the next resume. Listeners hear both.
 * The resumed activity becomes CyhApplication's activity.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY = 500;
    private static Foreground instance;
    private static Application registeredOn;

    /**
     * A copy-on-write list lets a listener add or remove listeners while they are being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = false, paused = true;
    private Runnable check;

    /**
     * Creates the shared instance on first use and registers it on the application it is given.
     * get goes through here with the application context, so any Context works.
     */
    public static Foreground init(Application application) {
        if (instance == null) instance = new Foreground();
        if (registeredOn != application) { // once per application
            application.registerActivityLifecycleCallbacks(instance);
            registeredOn = application;
        }
        return instance;
    }

    public static Foreground get(Context context) {
        return init((Application) context.getApplicationContext());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity in front is the one CyhApplication.getActivity() hands to the page's dialogs.
        com.torvetra.android.torvetra.CyhApplication.GetInstance().init(activity);
        paused = false;
        // Listeners are told only on a change from background; a resume while already in the
        // foreground, such as a second activity, stays silent.
        boolean wasBackground = !foreground;
        foreground = true;
        // Dropping the pending check is what keeps the pause-then-resume of an activity switch
        // from being reported as background.
        if (check != null) handler.removeCallbacks(check);
        if (wasBackground) {
            for (Listener l : listeners) l.onBecameForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) handler.removeCallbacks(check);
        // Each pause replaces the earlier check. check holds the newest one so that the next
        // resume can cancel it.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // paused still true means no resume came within the delay. Requiring foreground
                // too means background is reported only once.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) l.onBecameBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
