package com.torbedor.iReader.ui.window;

/**
 * Changes made in a brightness window.
 */
public interface ListenerBright {

    void onChangeBright(float bright);

    void onSwitchSys(boolean isSysBrightness);

    void onSwitchNight(boolean isNight);
}
