package com.zendalia.ssp.base.core.view.imageloader.cache;

/**
 * Image bytes kept by url.
 */
public interface ImageCache {
    byte[] get(String url);

    void put(String url, byte[] data);

    void clear();
}
