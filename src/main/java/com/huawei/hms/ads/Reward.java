/*
 * Reward type whose DEFAULT is an empty RewardItemImpl with a null type and an amount of 0.
 */
package com.huawei.hms.ads;

public interface Reward {

    static Reward DEFAULT = new RewardItemImpl();
}
