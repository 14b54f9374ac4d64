package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the online pages. A page can ask, through the JS bridge, to hear when the host comes
 * back to the foreground (optionally only after a pause of some length) and to be told of book
 * downloads it starts.
 */
public class AbsDownloadWebView extends WebView {

    private boolean mRegistOnResume;
    private long mPauseInterval;
    private long mPausedAt;
    private boolean mDownloadBookJS;

    public AbsDownloadWebView(Context context) {
        super(context);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerDownloadBookJS(boolean register) {
        mDownloadBookJS = register;
    }

    public void unregisterDownloadJS() {
        registerDownloadBookJS(false);
    }

    public boolean isDownloadBookJSRegistered() {
        return mDownloadBookJS;
    }

    public void setRegistOnResume(boolean regist) {
        setRegistOnResume(regist, 0);
    }

    /** @param pauseInterval how long (ms) the host must have been paused for the page to hear the resume */
    public void setRegistOnResume(boolean regist, long pauseInterval) {
        mRegistOnResume = regist;
        mPauseInterval = pauseInterval;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPausedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRegistOnResume && SystemClock.elapsedRealtime() - mPausedAt >= mPauseInterval) {
            loadUrl("javascript:onResume()");
        }
    }
}
