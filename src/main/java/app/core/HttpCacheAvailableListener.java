package app.core;

/**
 * Asked whether the cached answer of a request, given as text, may stand in for it.
 */
public interface HttpCacheAvailableListener {
    boolean isCacheAvailable(String cached);
}
