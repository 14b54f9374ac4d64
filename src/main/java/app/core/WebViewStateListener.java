package app.core;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;

/** Told when the page in a web window changes state (title loaded, failed, ...). */
public interface WebViewStateListener {
    void onWebTitle(WindowWebView window, int state, Object data);
}
