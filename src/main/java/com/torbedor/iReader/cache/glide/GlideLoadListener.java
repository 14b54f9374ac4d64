package com.torbedor.iReader.cache.glide;

/**
 * Hears how the download of a resource (such as a file) ended, on the main thread.
 */
public interface GlideLoadListener<T> {

    void onResourceReady(T resource, String url);

    void onLoadFailed(Exception e, String url);
}
