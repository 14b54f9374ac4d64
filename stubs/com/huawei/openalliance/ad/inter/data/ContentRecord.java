// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.inter.data;

import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import java.util.HashMap;
import java.util.Map;

public class ContentRecord implements INativeAd {
    private final AdContentData mData;
    private NativeAdConfiguration mConfiguration;
    private final Map<String, String> mClickExtras = new HashMap<String, String>();
    private boolean mClicked;

    public ContentRecord(AdContentData data) {
        mData = data;
    }

    public AdContentData getAdContentData() {
        return mData;
    }

    public NativeAdConfiguration getNativeAdConfiguration() {
        return mConfiguration;
    }

    public void setNativeAdConfiguration(NativeAdConfiguration configuration) {
        mConfiguration = configuration;
    }

    public Map<String, String> getClickExtras() {
        return mClickExtras;
    }

    public void setClicked(boolean clicked) {
        mClicked = clicked;
    }

    public boolean isClicked() {
        return mClicked;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mData == null || mData.p() == null ? null : new VideoInfo(mData.p());
    }

    @Override
    public String getAdChoiceIcon() {
        return mData == null ? null : mData.K();
    }

    @Override
    public String getAdChoiceUrl() {
        return mData == null ? null : mData.J();
    }

    @Override
    public String getAdSign() {
        return mData == null || mData.Z() == null ? null : mData.Z().d();
    }

    @Override
    public AppInfo getAppInfo() {
        return mData == null || mData.Z() == null ? null : new AppInfo(mData.Z().c());
    }

    @Override
    public String getContentId() {
        return mData == null ? null : mData.S();
    }

    @Override
    public int getCreativeType() {
        return mData == null ? 0 : mData.h();
    }

    @Override
    public String getCta() {
        return mData == null || mData.Z() == null ? null : mData.Z().Code();
    }

    @Override
    public long getEndTime() {
        return mData == null ? 0 : mData.L();
    }

    @Override
    public String getLabel() {
        return mData == null || mData.Z() == null ? null : mData.Z().F();
    }

    @Override
    public long getStartTime() {
        return mData == null ? 0 : mData.a();
    }

    @Override
    public String getTaskId() {
        return mData == null ? null : mData.F();
    }

    @Override
    public String getWhyThisAd() {
        return mData == null ? null : mData.H();
    }

    @Override
    public boolean isExpired() {
        return getEndTime() < System.currentTimeMillis();
    }
}
