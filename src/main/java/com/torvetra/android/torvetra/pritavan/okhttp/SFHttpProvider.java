/*
 * Holds one shared OkHttp client, built lazily with a persistent cookie store seeded from cached
 * auth values, an 8-second connect timeout and a disk response cache. The first call builds the
 * client, and every later call cancels requests tagged RequestCanCancelAnyTimeTag and then returns
 * the same client. SetAuthCookie and clear modify the same static cookie store that the client's
 * CookieManager wraps, so cookie changes apply to later requests without rebuilding the client.
 */
package com.torvetra.android.torvetra.pritavan.okhttp;

import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.pritavan.okhttp.cookie.PersistentCookieStore;
import com.pritavan.util.CacheUtil;
import com.pritavan.util.StringUtil;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.concurrent.TimeUnit;

public class SFHttpProvider {

    public static final String RequestCanCancelAnyTimeTag = "RequestCanCancelAnyTimeTag";
    private static OkHttpClient mAPIHttpClient;
    public static OkHttpClient GetAPIHttpClient() {
        if(mAPIHttpClient != null){
            // Pending requests tagged with this tag are dropped whenever any caller fetches the
            // client again.
            mAPIHttpClient.cancel(RequestCanCancelAnyTimeTag);
            return mAPIHttpClient;
        }
        mAPIHttpClient = new OkHttpClient();
        final String auth = CacheUtil.get().getAsString("ss-id");
        final String upn = CacheUtil.get().getAsString("ss-pid");
        final String dm = CacheUtil.get().getAsString("ss-id-domain");
        // This creates the cookie store that the next line wraps in a CookieManager, so it must
        // run first.
        SetAuthCookie(auth, upn, dm);
        mAPIHttpClient.setCookieHandler(new CookieManager(mAPIPersistentCookieStore, CookiePolicy.ACCEPT_ALL));
        mAPIHttpClient.setConnectTimeout(8, TimeUnit.SECONDS);
        File cacheDirectory = new File(CyhApplication.GetInstance().getCacheDir(), "okhttpcache");
        // The cache limit is 10 * 1024 * 1024 = 10485760 bytes, which is 10 MiB.
        Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
        mAPIHttpClient.setCache(cache);
        return mAPIHttpClient;
    }
   
    private static PersistentCookieStore mAPIPersistentCookieStore;
    public static void SetAuthCookie(String auth, String upn, String dm){
    	if((mAPIPersistentCookieStore == null))
    		mAPIPersistentCookieStore = new PersistentCookieStore(CyhApplication.GetInstance());
		 // Clearing first means a blank argument removes that cookie rather than keeping an older
		 // value.
		 mAPIPersistentCookieStore.removeAll();
		if(StringUtil.isNotBlank(auth)){
			HttpCookie authHttpCookie = new HttpCookie("ss-id", auth);
			// Version 0 makes these Netscape-style cookies, scoped to the URI of
			// CyhConstants.HOST_Web.
			authHttpCookie.setVersion(0);
			mAPIPersistentCookieStore.add(URI.create(CyhConstants.HOST_Web), authHttpCookie);
		}
		if(StringUtil.isNotBlank(upn)){
			HttpCookie upnHttpCookie = new HttpCookie("ss-pid", upn);
			upnHttpCookie.setVersion(0);
			mAPIPersistentCookieStore.add(URI.create(CyhConstants.HOST_Web), upnHttpCookie);
		}
	}
    
    public static void clear(){
    	if(mAPIPersistentCookieStore != null)
    		mAPIPersistentCookieStore.removeAll();
    }
}
