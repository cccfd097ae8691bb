package com.torvetra.android.torvetra;

import android.app.Activity;
import android.content.Intent;

import com.soundcloud.android.crop.CropImageActivity;
import com.torvetra.android.torvetra.activity.login.LoginActivity;
import com.torvetra.standin.StandInBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in, running the app's main looper while its network
 * threads answer, and signing in through the app's own LoginActivity.
 */
public final class AppTest {
    private AppTest() {
    }

    public static StandInBackend backend() {
        return StandInBackend.start();
    }

    /**
     * Runs the main looper (virtual time) and real time in small steps until the condition holds; gives up
     * only when the seconds have passed in both.
     */
    public static void until(BooleanSupplier condition, int seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        for (int i = 0; !condition.getAsBoolean() && (i < seconds * 20 || System.nanoTime() < end); i++) {
            step();
        }
        assertTrue("condition not reached in " + seconds + " s", condition.getAsBoolean());
    }

    public static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The next activity the app started, waiting for it as until does; null if none within the seconds. */
    public static Intent nextStarted(int seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        Intent next = null;
        for (int i = 0; next == null && (i < seconds * 20 || System.nanoTime() < end); i++) {
            step();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The next started activity of this class, passing over others (the main screen a sign-in opens). */
    public static Intent opened(Class<?> cls, int seconds) {
        for (Intent next = nextStarted(seconds); next != null; next = nextStarted(seconds)) {
            if (next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        throw new AssertionError(cls.getSimpleName() + " was not opened");
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Plays Android for the cropper the caller started: android-crop's own screen runs with the
     * caller's Intent, the user takes the frame it offers, and its result goes back to the caller.
     * Returns the Intent the caller sent.
     */
    public static Intent crop(Activity caller) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // taken: the picker's and the cropper's starts
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, asked.intent).setup().get();
        until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10); // the frame is shown
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        until(crop::isFinishing, 10);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return asked.intent;
    }

    /** The view showing exactly this text, for controls that have no id. */
    public static android.view.View withText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if (((android.widget.TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    private static android.os.HandlerThread javaBridge;
    private static android.app.Application bridgeApp;

    /**
     * Plays the page: calls the bridge the web view holds under "SFBB" (as CyhWebView adds it) with the
     * page's JSON, on a thread of its own with a Looper, as a WebView's JavaBridge thread does; returns the answer.
     */
    public static String page(android.webkit.WebView view, String json) {
        if (bridgeApp != RuntimeEnvironment.getApplication()) { // one per test
            if (javaBridge != null) javaBridge.quit();
            bridgeApp = RuntimeEnvironment.getApplication();
            javaBridge = new android.os.HandlerThread("JavaBridge");
            javaBridge.start();
        }
        Object bridge = shadowOf(view).getJavascriptInterface("SFBB");
        java.util.concurrent.FutureTask<String> call = new java.util.concurrent.FutureTask<>(
                () -> ((com.torvetra.android.torvetra.activity.base.SFBB) bridge).callHandler("callHandler", json, null));
        new android.os.Handler(javaBridge.getLooper()).post(call);
        until(call::isDone, 10);
        try {
            return call.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pulling the pull-to-refresh view down from its top (or up from its end) and letting go. */
    public static void pull(android.view.View view, boolean fromStart) {
        int h = view.getHeight() - 1; // the finger lands on the content
        int[] ys = fromStart ? new int[] {1, 51, 61, 1501} : new int[] {h, h - 50, h - 60, h - 1500};
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 100, ys[3], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, ys[3], 0));
    }

    /** App state lives in statics across tests: start each test signed out. */
    public static void signOut() {
        // The event buses are statics too: screens of earlier tests would still be subscribed, and a
        // main-thread delivery left pending when a test ended would block later ones.
        for (Class<?> bus : new Class<?>[] {org.greenrobot.eventbus.EventBus.class, de.greenrobot.event.EventBus.class}) {
            try {
                java.lang.reflect.Field instance = bus.getDeclaredField("defaultInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        CyhApplication.getCommonPrefs().userLoginOut();
    }

    /** Signs in as a seeded user the way the app does (LoginActivity with uid and pwd). */
    public static void signIn(String mobile, String password) {
        backend();
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("uid", mobile).putExtra("pwd", password));
        until(() -> CyhApplication.getCommonPrefs().isLogIn() && login.isFinishing(), 10);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
