package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

/**
 * 原生广告加载事件监听器
 *
 */
@InnerApi
public interface NativeAdListener {
    /**
     * 广告加载失败
     */
    void onAdFailed(int errorCode);

    /**
     * 广告加载成功
     */
    void onAdsLoaded(Map<String, List<INativeAd>> ads);
}
