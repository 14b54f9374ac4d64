package com.torbedor.iReader.ui.fragment;

/**
 * The library (book channels) tab, a web page that can be reloaded when the channels change.
 */
public class BookLibraryFragment extends WebFragment {

    /** Loads the page again, e.g. after the chosen channels changed. */
    public void refreshData() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }
}
