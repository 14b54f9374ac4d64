package com.torbedor.iReader.online.ui;

/**
 * Events of a CustomWebView: 0 load error, 1 page started, 2 resource loading, 3 page finished,
 * 4 title received, 6 page finished with an error shown, 7 progress; arg is the url, title or
 * progress.
 */
public interface OnWebViewEventListener {
    void onWebViewEvent(CustomWebView view, int evt, Object arg);
}
