/*
 * Holds one lazily built OkHttp client for API calls and the persistent cookie store it uses for
 * the login cookies. SetAuthCookie replaces that store's contents with the given ss-id and ss-pid.
 * GetAPIHttpClient builds the client on first use and seeds the cookies from CacheUtil. On later
 * calls it first cancels requests tagged RequestCanCancelAnyTimeTag.
 */
package com.pritavan.okhttp;

import com.torvetra.android.torvetra.CyhApplication;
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

public class SFHttpProvider{

	public static final String RequestCanCancelAnyTimeTag = "RequestCanCancelAnyTimeTag";
	private static OkHttpClient mAPIHttpClient = null;
	private static PersistentCookieStore mAPIPersistentCookieStore = null;

	public static OkHttpClient GetAPIHttpClient(){
		if(mAPIHttpClient != null) {
			// 取消可随时取消的请求
			mAPIHttpClient.cancel(RequestCanCancelAnyTimeTag);
		}else{
			mAPIHttpClient = new OkHttpClient();
			
			// Must precede setCookieHandler: this call creates the cookie store that the
			// CookieManager wraps.
			SetAuthCookie(CacheUtil.get().getAsString("ss-id"), CacheUtil.get().getAsString("ss-pid"), CacheUtil.get().getAsString("ss-id-domain"));

			mAPIHttpClient.setCookieHandler(new CookieManager(mAPIPersistentCookieStore, CookiePolicy.ACCEPT_ALL));
			
			mAPIHttpClient.setConnectTimeout(8, TimeUnit.SECONDS);
	        File cacheDirectory = new File(CyhApplication.GetInstance().getCacheDir(), "okhttpcache");
	        
	        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache.
	        Cache cache = new Cache(cacheDirectory, 10 *1024 *1024);
	        mAPIHttpClient.setCache(cache);
		}
		
		return mAPIHttpClient;
	}
	
	public static void SetAuthCookie(String ssid, String sspid, String domain)
	{
		if(mAPIPersistentCookieStore == null) {
			mAPIPersistentCookieStore = new PersistentCookieStore(CyhApplication.GetInstance());
		}
		// Every call wipes the store, so a blank argument removes that cookie.
		mAPIPersistentCookieStore.removeAll();
		if(StringUtil.isNotBlank(ssid)) {
			HttpCookie cookiessid = new HttpCookie("ss-id", ssid);
			// Version 0 makes these Netscape-style cookies.
			cookiessid.setVersion(0);
			mAPIPersistentCookieStore.add(URI.create("http://api.collector-app.example"), cookiessid);
		}
		if(StringUtil.isNotBlank(sspid)) {
			HttpCookie cookiesspid = new HttpCookie("ss-pid", sspid);
			cookiesspid.setVersion(0);
			mAPIPersistentCookieStore.add(URI.create("http://api.collector-app.example"), cookiesspid);
		}
	}
}
