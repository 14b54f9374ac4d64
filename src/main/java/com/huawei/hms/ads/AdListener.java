package com.huawei.hms.ads;

import com.huawei.hms.ads.annotation.a;

/**
 * Callbacks for ad events.
 */
@a
public class AdListener {
    /**
     * Creates an <code>AdListener</code> object.
     */
    @a
    public AdListener() {
    }

    /**
     * Callback to report that an ad is closed.
     */
    @a
    public void onAdClosed() {
    }

    /**
     * Callback to report that an ad fails to be loaded.
     *
     * @param errorCode Indicates the ad loading failure errorCode.
     */
    @a
    public void onAdFailed(int errorCode) {
    }

    /**
     * Callback to report that an ad has been loaded.
     */
    @a
    public void onAdLoaded() {
    }

    /**
     * Callback to report that an ad is being clicked.
     */
    @a
    public void onAdClicked() {
    }

    /**
     * Callback to report that an ad is opened.
     */
    @a
    public void onAdOpened() {
    }

    /**
     * Callback to report that an ad is left the app.
     */
    @a
    public void onAdLeave() {
    }

    /**
     * Callback to report that an ad is impression.
     */
    @a
    public void onAdImpression() {
    }
}
