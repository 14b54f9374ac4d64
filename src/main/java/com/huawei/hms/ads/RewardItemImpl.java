/*
 * Reward that holds the type and amount copied from a RewardItem.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.RewardItem;

/**
 * <p>Reward built from a {@link RewardItem}.</p>
 *
 */
public class RewardItemImpl implements Reward {

    /**
     * Reward amount.
     */
    public int rewardAmount;

    /**
     * Reward type.
     */
    public String rewardType;

    public RewardItemImpl() {
    }

    /**
     * A null item leaves rewardType null and rewardAmount 0, the same as the no-argument
     * constructor.
     */
    public RewardItemImpl(RewardItem rewardItem) {
        if (null != rewardItem) {
            rewardType = rewardItem.getType();
            rewardAmount = rewardItem.getAmount();
        }
    }
}
