/*
 * Adapts the normal BannerAd to the inf.BannerAd interface: one of three constructors builds the
 * wrapped ad from the activity and slot id, the listener and ratio setters forward to it, and
 * getAd exposes it. The two view methods work differently: they act only on the view argument, and
 * only when it is a BannerAdView.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.sdk.listener.AdListener;

/**
 * Wraps com.zendalia.ssp.sdk.normal.BannerAd. Each constructor builds exactly one wrapped instance,
 * and every method delegates to it.
 */
public class BannerAdImpl implements BannerAd {
    /**
     * Set once in whichever constructor runs and never reassigned, so every forwarding call
     * reaches the same wrapped banner.
     */
    private com.zendalia.ssp.sdk.normal.BannerAd normalBannerAd;

    @Keep
    public BannerAdImpl(Activity activity, String adSlotId) {
        this.normalBannerAd = new com.zendalia.ssp.sdk.normal.BannerAd(activity, adSlotId);
    }

    @Keep
    public BannerAdImpl(Activity activity, String adSlotId, boolean loadOnce) {
        this.normalBannerAd = new com.zendalia.ssp.sdk.normal.BannerAd(activity, adSlotId, loadOnce);
    }
    @Keep
    public BannerAdImpl(Activity activity, String adSlotId, boolean loadOnce, String extra1, String extra2) {
        this.normalBannerAd = new com.zendalia.ssp.sdk.normal.BannerAd(activity, adSlotId, loadOnce, extra1, extra2);
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.normalBannerAd.setAdListener(adListener);
    }

    @Override
    public void setShareClickListener(AdShareClickListener shareClickListener) {
        this.normalBannerAd.setShareClickListener(shareClickListener);
    }

    @Override
    public void setRatio(Double ratio) {
        this.normalBannerAd.setRatio(ratio);
    }

    @Override
    public View getView() {
        return this.normalBannerAd.getAdView();
    }

    @Override
    public void destroy(View bannerAdView) {
        // Anything that is not a BannerAdView, including null because instanceof is false for
        // null, is ignored without error; the wrapped banner object itself is not touched here.
        if (bannerAdView instanceof com.zendalia.ssp.sdk.normal.BannerAd.BannerAdView)
            ((com.zendalia.ssp.sdk.normal.BannerAd.BannerAdView) bannerAdView).invalidateCloseButton();
    }

    @Override
    public void setCloseBtnVisible2(View bannerAdView, boolean visible) {
        // Same type check as destroy: a view of another type, or null, makes the call a no-op.
        if (bannerAdView instanceof com.zendalia.ssp.sdk.normal.BannerAd.BannerAdView)
            ((com.zendalia.ssp.sdk.normal.BannerAd.BannerAdView) bannerAdView).setCloseBtnVisible(visible);
    }

    @Override
    public Object getAd() {
        return normalBannerAd;
    }
}
