/*
 * Adapter class that overrides seven callbacks of the base ad listener with empty bodies. A caller
 * can subclass it and override only the events it cares about, and the other events are silently
 * ignored.
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 插屏广告加载事件监听器
 *
 */
@InnerApi
public class InterstitialAdListener extends com.huawei.hms.ads.BaseAdListener {

    /**
     * Does nothing beyond the implicit superclass constructor call.
     */
    @InnerApi
    public InterstitialAdListener() {

    }

    /**
     * 加载失败
     */
    @Override
    @InnerApi
    public void onAdFailed(int errorCode) {
    }

    /**
     * Ad is closed.
     */
    @Override
    @InnerApi
    public void onAdClosed() {
    }

    /**
     * Ad is clicked.
     */
    @Override
    @InnerApi
    public void onAdClicked() {
    }

    /**
     * 广告曝光
     */
    @Override
    @InnerApi
    public void onAdImpression() {
    }

    /**
     * Ad is opened.
     */
    @Override
    @InnerApi
    public void onAdOpened() {
    }

    /**
     * Ad is leaving.
     */
    @Override
    @InnerApi
    public void onAdLeave() {
    }

    /**
     * Ad is loaded.
     */
    @Override
    @InnerApi
    public void onAdLoaded() {

    }
}
