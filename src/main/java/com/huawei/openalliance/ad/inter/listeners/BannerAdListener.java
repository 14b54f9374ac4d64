package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 横幅广告加载事件监听器
 *
 */
@InnerApi
public interface BannerAdListener {
    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     */
    void onAdFailedToLoad(int errorCode);

    /**
     * 广告被关闭
     */
    void onAdClosed();
}
