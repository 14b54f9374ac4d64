package com.torbedor.iReader.ui.view.bookCityWindow;

/** The window was shown or hidden. */
public interface WindowStateListener {
    void onWindowShow();

    void onWindowHide();
}
