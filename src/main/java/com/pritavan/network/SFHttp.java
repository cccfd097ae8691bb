/*
 * Keeps one static Apache cookie store for the login cookies ss-id and ss-pid, built on demand
 * from CacheUtil and given to each new SFHttp client. After requests have updated that store,
 * processAuthCookie copies the cookies back into the cache and pushes them to the OkHttp provider.
 * It then drops the store so the next getCookieStore call rebuilds it from the cache.
 */
package com.pritavan.network;

import com.torvetra.android.torvetra.pritavan.okhttp.SFHttpProvider;
import com.pritavan.util.CacheUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SFHttp extends FinalHttp {
	// 记录状态
	private static BasicCookieStore cookieStore = null;

	public static BasicCookieStore getCookieStore() {
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
			// 从缓存中恢复登录 cookie
			String ssid = CacheUtil.get().getAsString("ss-id");
			String sspid = null;
						
			// Skips both a missing value and the literal text "null".
			if (ssid != null && !"null".equals(ssid)) {
				BasicClientCookie cid = new BasicClientCookie("ss-id", ssid);
				cid.setPath("/");
				cid.setDomain(CacheUtil.get().getAsString("ss-id-domain"));
				cookieStore.addCookie(cid);
			}
			
			sspid = CacheUtil.get().getAsString("ss-pid");
			if (sspid != null && !"null".equals(sspid)) {
				BasicClientCookie pid = new BasicClientCookie("ss-pid", sspid);
				pid.setPath("/");
				pid.setDomain(CacheUtil.get().getAsString("ss-id-domain"));
				cookieStore.addCookie(pid);
			}		
			
			// Passes the raw cached values; the provider itself drops blank ones.
			SFHttpProvider.SetAuthCookie(ssid, sspid, CacheUtil.get().getAsString("ss-id-domain"));
		}

		return cookieStore;
	}
	
	public static void processAuthCookie(){
		//保存用户的ssid和spid
		List<Cookie> allcookies = getCookieStore().getCookies();
		// Clearing first means a login cookie missing from the store ends up missing from the
		// cache too.
		CacheUtil.get().remove("ss-id");
		CacheUtil.get().remove("ss-id-domain");		
		CacheUtil.get().remove("ss-pid");
		for(int i =0;i< allcookies.size();i++) {
			final Cookie c = allcookies.get(i);
			if("ss-id".equals(c.getName()) && c.getValue() != null && c.getValue().length() > 0) {
				// The lifetime argument is 100*24*60*60 = 8,640,000, the seconds in 100 days.
				CacheUtil.get().put("ss-id", c.getValue(), 100 * 24 * 60 * 60);
				CacheUtil.get().put("ss-id-domain", c.getDomain(), 100 * 24 * 60 * 60);
			}
			if("ss-pid".equals(c.getName()) && c.getValue() != null && c.getValue().length() > 0) {
				CacheUtil.get().put("ss-pid", c.getValue(), 100 * 24 * 60 * 60);
			}
		}
		
		// 写进okhttp变量
		SFHttpProvider.SetAuthCookie(CacheUtil.get().getAsString("ss-id"), CacheUtil.get().getAsString("ss-pid"), CacheUtil.get().getAsString("ss-id-domain"));
		
		//清常量
		cookieStore = null;
	}

	public SFHttp() {
		configUserAgent("PritaVan CYH Andoid");
		configCookieStore(getCookieStore());
	}

	public static SFHttp getInstance() {
		return new SFHttp();
	}
}
