package com.zendalia.ssp.base.core.request.ad.bean;

import com.zendalia.ssp.base.core.common.Config;

/**
 * Tells the server that an ad of a slot was closed, how and why.
 */
public class AdCloseParameter {
    public String appId;
    public String adId;
    public String adSlotId;
    public int closeType;
    public String reason;

    public AdCloseParameter(String adId, String adSlotId, int closeType, String reason) {
        this.appId = Config.appId;
        this.adId = adId;
        this.adSlotId = adSlotId;
        this.closeType = closeType;
        this.reason = reason;
    }
}
