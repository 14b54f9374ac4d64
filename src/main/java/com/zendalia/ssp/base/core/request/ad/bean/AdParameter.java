package com.zendalia.ssp.base.core.request.ad.bean;

import com.zendalia.ssp.base.core.common.ConstantPool;

import java.util.Map;

/**
 * What one ad request asks for: the app, the slot, the ad type and size, and the extra values the
 * caller set.
 */
public class AdParameter {
    public String appId;
    public String packageName;
    public String slotId;
    public ConstantPool.AdType adType;
    public String keyword;
    public String adKey;
    public int[] adSize;
    public String adTypeName;
    public String eventId;
    public Map<String, Object> extraParams;

    public AdParameter(String appId, String packageName, String slotId, ConstantPool.AdType adType, String keyword) {
        this.appId = appId;
        this.packageName = packageName;
        this.slotId = slotId;
        this.adType = adType;
        this.keyword = keyword;
    }
}
