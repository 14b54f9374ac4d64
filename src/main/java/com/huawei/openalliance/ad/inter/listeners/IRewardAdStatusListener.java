/*
 * Callback contract for a reward ad's lifecycle: shown, clicked, rewarded, completed, closed, or
 * failed with an error code plus a second detail value.
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 激励广告状态监听器
 *
 */
@InnerApi
public interface IRewardAdStatusListener {
    /**
     * 广告展示
     */
    void onAdShown();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 激励广告结果回调
     */
    void onRewarded();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告播放错误回调
     */
    void onAdError(int errorCode, int what);

    void onAdCompleted();
}
