package com.torbedor.iReader.ui.window;

/**
 * Tells the window control that a window opened or closed.
 */
public interface ListenerWindow {

    void onOpen(int windowId, AbsWindow window);

    void onClose(int windowId, AbsWindow window);
}
