// Stand-in for OkGo 3's CacheMode (com.lzy.okgo.cache), the global cache policy OkHttpUtil sets. The
// app only ever asks for NO_CACHE: every request goes to the network.
package com.lzy.okgo.cache;

/**
 * OkGo's enum also has DEFAULT, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST and
 * FIRST_CACHE_THEN_REQUEST; here there is only NO_CACHE.
 */
public enum CacheMode {
    /** No response is cached or read from a cache. */
    NO_CACHE
}
