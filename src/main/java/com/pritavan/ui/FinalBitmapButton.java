package com.pritavan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs into views in the background and keeps them in a memory cache.
 * An ImageView gets the picture as its image, any other view as its background.
 */
public class FinalBitmapButton {

    private static FinalBitmapButton instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The last url asked for per view; touched on the main thread only. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    private FinalBitmapButton(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int kb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /** The one loader of the process; the context only serves to reach the application. */
    public static synchronized FinalBitmapButton create(Context context) {
        if (instance == null) instance = new FinalBitmapButton(context);
        return instance;
    }

    /** The picture of url if it has been loaded before, else null. */
    public Bitmap getBitmapFromCache(String url) {
        return url == null ? null : cache.get(url);
    }

    /**
     * Shows the picture of url in the view. The view remembers the last url asked for, so a
     * recycled row never shows a picture that arrives late for its former url.
     */
    public void display(final View view, final String url) {
        if (view == null || url == null || url.length() == 0) return;
        wanted.put(view, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(view, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) return;
                cache.put(url, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(view))) show(view, bitmap);
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
