package com.torbedor.iReader.ui.window;

/**
 * Tells the page that one of its windows opened or closed.
 */
public interface ListenerWindowStatus {

    void onOpened(int windowId);

    void onClosed(int windowId);
}
