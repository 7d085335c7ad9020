// Stand-in for OkGo 3's cookie store contract (com.lzy.okgo.cookie.store.CookieStore) behind
// CookieJarImpl.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkGo's contract also lists getAllCookie, removeCookie and removeAllCookie; this interface has
 * only these two.
 */
public interface CookieStore {

    /** Keeps the cookies a response to url set, replacing same-named ones. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that match url. */
    List<Cookie> loadCookie(HttpUrl url);
}
