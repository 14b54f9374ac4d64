package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 广告加载事件监听器
 *
 */
@InnerApi
public interface AdListener {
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
    void onAdDismissed();
}
