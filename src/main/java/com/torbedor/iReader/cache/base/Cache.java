package com.torbedor.iReader.cache.base;

/**
 * The cache of loaded data.
 */
public class Cache {

    /**
     * One entry of the cache: the data and when it was stored.
     */
    public static class CacheEntry {
        public byte[] data;
        public long serverDate;
    }
}
