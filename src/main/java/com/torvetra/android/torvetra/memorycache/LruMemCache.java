/*
 * Keeps OkHttp Response objects in memory under Integer keys. get, put and remove go straight to
 * an Android LruCache, which evicts the least recently used entry when the cache is full.
 */
package com.torvetra.android.torvetra.memorycache;

import android.util.LruCache;

import com.squareup.okhttp.Response;

/**
 * 利用{@link android.util.LruCache}来实现缓存.
 * <p>实现{@link Cache}接口，<b>key</b>使用Integer，<b>value</b> 使用
 * {@link com.squareup.okhttp.Response}
 * </p>
 */
public class LruMemCache implements Cache<Integer, Response>
{
    private LruCache<Integer, Response> mResponseCache;

    public LruMemCache()
    {
        // The limit is one eighth of the heap ceiling in kilobytes. sizeOf falls back to the
        // default, which counts every entry as 1, so the limit acts as an entry count: a 256 MB
        // heap gives 262144 / 8 = 32768 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        mResponseCache = new LruCache<Integer, Response>(cacheSize)
        {
            protected int sizeOf(Integer key, Response value)
            {
                return super.sizeOf(key, value);
            }
        };
    }

    @Override
    public Response get(Integer cacheKey)
    {
        return mResponseCache.get(cacheKey);
    }

    @Override
    public void put(Integer cacheKey, Response response)
    {
        mResponseCache.put(cacheKey, response);
    }

    @Override
    public void remove(Integer cacheKey)
    {
        mResponseCache.remove(cacheKey);
    }
}
