package com.torbedor.iReader.ui.window;

/**
 * Changes made in the auto-scroll window.
 */
public interface ListenerAutoScroll {

    void changeScrollStatus(boolean isAutoScroll);

    void changeSpeed(int currentSpeed, int stage);
}
