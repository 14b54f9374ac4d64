package com.torbedor.net.httpCache;

/**
 * What a cached request answers with.
 */
public enum HttpCacheResponseType {
    Strings, Bytes
}
