package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import app.core.WebViewStateListener;

/**
 * Web view inside a book-city window. It reports the page's progress to the listener: 1 when a
 * page starts, 2 with the page title, 3 when it has finished and 4 when it failed.
 */
public class WindowWebView extends AbsDownloadWebView {

    public static final int STATE_START = 1;
    public static final int STATE_TITLE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_ERROR = 4;

    private WebViewStateListener mListener;
    private int mAnimationStyle;

    public WindowWebView(Context context) {
        this(context, null);
    }

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                notifyState(STATE_START, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                notifyState(STATE_FINISH, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyState(STATE_ERROR, description);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                notifyState(STATE_TITLE, title);
            }
        });
    }

    private void notifyState(int state, Object data) {
        if (mListener != null) {
            mListener.onWebTitle(this, state, data);
        }
    }

    public void setmIWbViewProgListener(WebViewStateListener listener) {
        mListener = listener;
    }

    /** Style of the window's show/hide animation, which the page may ask for. */
    public void setAnimationStyle(int style) {
        mAnimationStyle = style;
    }

    public int getAnimationStyle() {
        return mAnimationStyle;
    }
}
