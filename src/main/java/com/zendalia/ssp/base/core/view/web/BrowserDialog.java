package com.zendalia.ssp.base.core.view.web;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.frame.listeners.ClickAdStateChangListener;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;

import java.lang.ref.WeakReference;

/**
 * A full-screen page showing an ad's landing page in the SDK's browser (BrowserPagNative).
 */
public class BrowserDialog extends Dialog implements BrowserPagNative.BrowserPageStateListener {
    private final BrowserPagNative page;
    private ClickAdStateChangListener clickStateListener;
    private boolean clearHistoryPending;

    public BrowserDialog(WeakReference<Context> contextRef, Ad ad) {
        super(contextRef.get(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        page = new BrowserPagNative(contextRef.get(), this);
        if (page.getRootView() != null) {
            setContentView(page.getRootView());
        }
    }

    public void setClickStateListener(ClickAdStateChangListener listener) {
        clickStateListener = listener;
    }

    public void setShareClickListener(AdShareClickListener listener) {
        page.setShareClickListener(listener);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens url in the page and shows the dialog; with clearHistory the back stack starts anew. */
    public void loadUrl(String url, boolean clearHistory) {
        WebView webView = findWebView(page.getRootView());
        if (webView == null) {
            return;
        }
        clearHistoryPending = clearHistory;
        webView.loadUrl(url);
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onPageStarted() {
        if (clickStateListener != null) {
            clickStateListener.onClickStateChanged(ClickAdStateChangListener.Buffering);
        }
    }

    @Override
    public void onPageFinished() {
        if (clearHistoryPending) {
            clearHistoryPending = false;
            WebView webView = findWebView(page.getRootView());
            if (webView != null) {
                webView.clearHistory();
            }
        }
        if (clickStateListener != null) {
            clickStateListener.onClickStateChanged(ClickAdStateChangListener.AdPerformed);
        }
    }

    @Override
    public void onBackFinish() {
        dismiss();
        if (clickStateListener != null) {
            clickStateListener.onClickStateChanged(ClickAdStateChangListener.AdClosed);
        }
    }
}
