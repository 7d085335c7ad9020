// Stand-in for OkGo 3's persistent cookie store (com.lzy.okgo.cookie.store.SPCookieStore, built with the
// Application). Cookies live in memory and in a SharedPreferences file, so a session cookie set by the
// server survives an app restart.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {

    private static final String PREFS_NAME = "okgo_cookie";

    private final SharedPreferences prefs;
    /** Preference key (host|name@domain/path) to cookie. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            int bar = key.indexOf('|');
            HttpUrl origin = bar > 0 ? HttpUrl.parse("http://" + key.substring(0, bar) + "/") : null;
            Cookie cookie = origin != null && value instanceof String ? Cookie.parse(origin, (String) value) : null;
            // OkGo's own store writes serialized, hex-encoded cookies under other keys; such
            // entries do not parse here and are deleted.
            if (cookie == null || isExpired(cookie)) {
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
            }
        }
        editor.apply();
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String keyOf(HttpUrl url, Cookie cookie) {
        return url.host() + "|" + cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : newCookies) {
            String key = keyOf(url, cookie);
            // A cookie sent already expired is how a server deletes it.
            if (isExpired(cookie)) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                it.remove();
                if (editor == null) editor = prefs.edit();
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) editor.apply();
        return result;
    }
}
