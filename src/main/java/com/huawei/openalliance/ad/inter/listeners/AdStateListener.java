package com.huawei.openalliance.ad.inter.listeners;

/**
 * 广告状态监听函数
 *
 */
public interface AdStateListener {
    /**
     * 广告已展示
     */
    void onAdDisplayed();

    /**
     * 广告被关闭
     */
    void onAdClosed();

    /**
     * 用户离开应用程序广告
     */
    void onAdLeftApp();

    /**
     * 广告已曝光
     */
    void onAdExposed();
}
