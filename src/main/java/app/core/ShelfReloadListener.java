package app.core;

/**
 * A no-argument action callback, separate from ActionCallback.
 */
public interface ShelfReloadListener {
    void onAction();
}
