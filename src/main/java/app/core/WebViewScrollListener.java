package app.core;

/**
 * Hears the scrolling of a CustomWebView's page.
 */
public interface WebViewScrollListener {
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
