package com.torbedor.iReader.ui.view.bookCityWindow;

/** The window's show animation has finished. */
public interface WindowOpenListener {
    void onWindowOpened();
}
