package com.torbedor.iReader.ui.view.bookCityWindow;

/** A touch landed outside the window while it blocks such touches. */
public interface BlockedTouchListener {
    void onOutsideTouch();
}
