/*
 * Callback contract reporting two ad events to the implementer: a click and an exposure.
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface AdActionListener {
    /**
     * 有广告被点击
     */
    void onAdClick();

    /**
     * 有广告曝光
     */
    void onAdShowed();
}
