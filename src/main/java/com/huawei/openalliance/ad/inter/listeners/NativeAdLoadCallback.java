/*
 * Reports the outcome of native ad loading: the loaded ads as lists keyed by string, or an error
 * code, each with an onlyCache flag.
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public interface NativeAdLoadCallback {
    /**
     * 广告加载成功
     */
    void onAdsLoaded(Map<String, List<INativeAd>> ads, boolean onlyCache);

    /**
     * 广告加载失败
     */
    void onAdFailed(int errorCode, boolean onlyCache);
}
