package com.torbedor.iReader.ui.window;

/**
 * Tells the page that a window starts closing, before its exit animation.
 */
public interface ListenerWindowStatusCompat {

    void onStartClose(int windowId);
}
