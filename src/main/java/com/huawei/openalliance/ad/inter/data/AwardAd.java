/*
 * Reward ad model built on the shared base ad. The constructor derives a reward item from the
 * content data when both its E() and G() values are set. Callers then record whether the reward
 * was granted, whether the ad was shown, and the user id and custom data through plain setters.
 * Video information can be read lazily from metadata, while isValid reloads it from the content
 * data on every call and treats a non-null value as valid.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.MetaData;

public class AwardAd extends BaseAd implements IAwardAd {

    public static final long VERSION_CODE = 30424300L;

    public static final String AD_TYPE_NAME = "AwardAd";

    public com.huawei.openalliance.ad.beans.metadata.VideoInfo videoInfo;

    public RewardItem rewardItem;

    public String customData;

    public boolean rewardGranted;

    public boolean shown = false;

    public String userId;

    public AwardAd(AdContentData adContentData) {
        super(adContentData);
        // Both checks matter: a null E() or a G() of zero leaves rewardItem null until
        // setRewardItem supplies one.
        if (adContentData.E() != null && adContentData.G() != 0) {
            rewardItem = new RewardItem(adContentData.E(), adContentData.G());
        }
    }

    /**
     * Caches the metadata's V() value on the first call that finds metadata; while metadata is
     * missing it returns null and tries again next time.
     */
    private com.huawei.openalliance.ad.beans.metadata.VideoInfo loadVideoInfo() {
        if (videoInfo == null) {
            MetaData metaData = getMetaData();
            if (metaData != null) {
                videoInfo = metaData.V();
            }
        }
        return videoInfo;
    }

    public String getCustomData() {
        return customData;
    }

    /**
     * set reward item
     *
     * @param rewardItem reward item
     */
    public void setRewardItem(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setRewardGranted(boolean rewardGranted) {
        this.rewardGranted = rewardGranted;
    }

    public boolean isRewardGranted() {
        return rewardGranted;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public RewardItem getRewardItem() {
        return rewardItem;
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    /**
     * check Award Ad is valid
     *
     * @return true for valid
     */
    @Override
    public boolean isValid() {
        // Overwrites any cached videoInfo, so validity follows the current content data; with null
        // content data, whatever videoInfo already holds decides the result.
        if (null != adContentData) {
            videoInfo = adContentData.p();
        }
        return videoInfo != null;
    }

    /**
     * optional set custom data.
     *
     * @param customData customData
     */
    @Override
    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * optional set userId
     *
     * @param userId userId
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
