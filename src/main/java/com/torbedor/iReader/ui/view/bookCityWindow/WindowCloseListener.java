package com.torbedor.iReader.ui.view.bookCityWindow;

/** The window's hide animation has finished. */
public interface WindowCloseListener {
    void onWindowClosed();
}
