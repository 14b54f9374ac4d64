package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

/**
 * 激励内容加载事件监听器
 *
 */
@InnerApi
public interface RewardAdListener {
    /**
     * 广告加载失败
     */
    void onAdFailed(int errorCode);

    /**
     * 广告加载成功
     */
    void onAdsLoaded(Map<String, List<IRewardAd>> ads);
}
