package com.torbedor.iReader.ui.window;

/**
 * Clicks on a reading menu bar: index tells which button or item was hit.
 */
public interface ListenerMenuBar {

    void onMenuBar(int windowId, int index, int x, int y);
}
