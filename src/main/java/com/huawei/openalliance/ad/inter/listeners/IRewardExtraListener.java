package com.huawei.openalliance.ad.inter.listeners;

/**
 * 激励广告额外奖励监听器。
 *
 */
public interface IRewardExtraListener {
    /**
     * 额外奖励开始。
     *
     */
    void onExtraStart();

    /**
     * 额外奖励结束。
     *
     */
    void onExtraEnd();
}
