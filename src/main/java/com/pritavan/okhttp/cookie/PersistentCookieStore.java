/*
 * Keeps cookies in memory, grouped by host and keyed by name, domain and path. Each host's group
 * is mirrored into one SharedPreferences entry as a JSON array. The constructor rebuilds the maps
 * from every stored entry; add and remove rewrite only the host they touch, and removeAll clears
 * both. Expiry is kept beside the cookies as an absolute time, so it survives a reload. Expired
 * cookies are skipped on every read and dropped when their host is next saved, and every public
 * method is synchronized on the store.
 */
package com.pritavan.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie store kept in SharedPreferences, so cookies survive a restart. Cookies are filed under
 * the host they were added for; one without a domain (the app's session cookies, which
 * SFHttpProvider sets for its backend's several host names) is sent to every host, one with a
 * domain to every host the domain matches. A cookie added without a path applies to the whole host.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;
    /** host -> (name|domain|path -> cookie); {@link #expiries}: each cookie's expiry time, -1 for none. */
    private final Map<String, Map<String, HttpCookie>> cookies = new LinkedHashMap<>();
    /**
     * Keyed by instance, not by equals, so each stored cookie has its own entry; a replaced
     * instance is removed in put.
     */
    private final Map<HttpCookie, Long> expiries = new IdentityHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            try {
                // A malformed entry stops at the failing cookie while the other hosts still load.
                JSONArray a = new JSONArray(String.valueOf(e.getValue()));
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    HttpCookie c = new HttpCookie(o.getString("name"), o.getString("value"));
                    if (o.has("domain")) c.setDomain(o.getString("domain"));
                    c.setPath(o.optString("path", "/"));
                    c.setVersion(o.optInt("version", 0));
                    c.setSecure(o.optBoolean("secure", false));
                    // The stored time is absolute, so a reloaded cookie keeps its deadline; one
                    // already past it loads but is skipped by reads.
                    put(e.getKey(), c, o.optLong("expires", -1));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // A cookie without a path applies to the whole host and keeps a stable key.
        if (cookie.getPath() == null) cookie.setPath("/");
        // The URI's host in lower case; without one, the cookie's domain, and otherwise the empty
        // host.
        String host = hostOf(uri, cookie);
        // maxAge 3600 added at time t expires at t + 3,600,000 ms; a negative maxAge never expires
        // here.
        long expires = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000L;
        put(host, cookie, expires);
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> out = new ArrayList<>();
        String host = uri.getHost();
        if (host == null) return out;
        for (Map.Entry<String, Map<String, HttpCookie>> e : cookies.entrySet()) {
            for (HttpCookie c : e.getValue().values()) {
                // The host the cookie was filed under plays no part: a domainless cookie goes to
                // every host, any other by domain match.
                boolean matches = c.getDomain() == null || HttpCookie.domainMatches(c.getDomain(), host);
                if (matches && !expired(c)) out.add(c);
            }
        }
        return out;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> out = new ArrayList<>();
        for (Map<String, HttpCookie> m : cookies.values()) {
            for (HttpCookie c : m.values()) {
                if (!expired(c)) out.add(c);
            }
        }
        return out;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> out = new ArrayList<>();
        for (String host : cookies.keySet()) {
            out.add(URI.create("http://" + host));
        }
        return out;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String host = hostOf(uri, cookie);
        Map<String, HttpCookie> m = cookies.get(host);
        if (m == null) return false;
        // Removal needs the same name, domain and path as the stored cookie.
        HttpCookie removed = m.remove(key(cookie));
        if (removed == null) return false;
        expiries.remove(removed);
        save(host);
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        expiries.clear();
        // Clears every entry of the preferences file, not only known hosts.
        prefs.edit().clear().apply();
        return had;
    }

    private void put(String host, HttpCookie c, long expires) {
        Map<String, HttpCookie> m = cookies.get(host);
        if (m == null) {
            m = new LinkedHashMap<>();
            cookies.put(host, m);
        }
        HttpCookie old = m.put(key(c), c);
        // Drops the replaced instance's expiry so the map does not keep it.
        if (old != null) expiries.remove(old);
        expiries.put(c, expires);
    }

    private boolean expired(HttpCookie c) {
        Long expires = expiries.get(c);
        // No time or -1 never expires, and a cookie is still live at its exact expiry millisecond.
        return expires != null && expires >= 0 && System.currentTimeMillis() > expires;
    }

    /** Writes the host's live cookies, or drops the host when none is left. */
    private void save(String host) {
        JSONArray a = new JSONArray();
        Map<String, HttpCookie> m = cookies.get(host);
        if (m != null) {
            // Iterator removal lets expired cookies be dropped during the scan.
            for (Iterator<HttpCookie> it = m.values().iterator(); it.hasNext(); ) {
                HttpCookie c = it.next();
                if (expired(c)) {
                    it.remove();
                    continue;
                }
                try {
                    JSONObject o = new JSONObject();
                    o.put("name", c.getName()).put("value", c.getValue()).put("path", c.getPath())
                            .put("version", c.getVersion()).put("secure", c.getSecure()).put("expires", expiries.get(c));
                    if (c.getDomain() != null) o.put("domain", c.getDomain());
                    a.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A host with no live cookie left leaves memory and preferences, so getURIs no longer
        // lists it.
        if (a.length() == 0) {
            cookies.remove(host);
            prefs.edit().remove(host).apply();
        } else {
            prefs.edit().putString(host, a.toString()).apply();
        }
    }

    private static String hostOf(URI uri, HttpCookie c) {
        if (uri != null && uri.getHost() != null) return uri.getHost().toLowerCase();
        return c.getDomain() == null ? "" : c.getDomain().toLowerCase();
    }

    private static String key(HttpCookie c) {
        // A missing domain appears as the text null, the same on every call, so keys still match.
        return c.getName() + "|" + c.getDomain() + "|" + c.getPath();
    }
}
