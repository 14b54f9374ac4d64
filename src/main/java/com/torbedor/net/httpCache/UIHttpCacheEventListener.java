package com.torbedor.net.httpCache;

/**
 * Gets, on the page's side, the answer of a request that may come from the cache.
 */
public interface UIHttpCacheEventListener {

    /** Where the answer came from. */
    enum From {
        CACHE, NET
    }

    void onUIHttpEvent(String url, String cacheKey, HttpCacheResponseType type, Object data, From from);
}
