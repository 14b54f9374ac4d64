/*
 * Common base for ad models that wraps one content-data object and exposes its values through
 * getters that tolerate a missing content data or metadata, most falling back to a fixed default
 * such as null, an empty string, zero or a constant. Label, CTA and app information are computed
 * from metadata and cached in public fields once a non-null result is produced, so later metadata
 * changes are not seen after that. Each instance gets a random unique id at creation, which is
 * pushed into the content data and stamped onto the app info. Equality and hashing follow the
 * content id, falling back to identity when it is null.
 */
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.ee;
import com.huawei.openalliance.ad.beans.metadata.ApkInfo;
import com.huawei.openalliance.ad.beans.metadata.MetaData;
import com.huawei.openalliance.ad.utils.SystemUtil;
import com.huawei.openalliance.ad.utils.ad;
import com.huawei.openalliance.ad.utils.j;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseAd implements IAd {
    /**
     * 英文标签
     */
    public static final String TAG = "BaseAd";

    /**
     * Each instance gets its own random id, even when two ads wrap equal content; the constructor
     * also stores it into the content data.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    /**
     * Native Ad content info
     */
    public AdContentData adContentData;

    public String label;

    public String cta;

    /**
     * application information
     */
    public AppInfo appInfo;

    public BaseAd(AdContentData adContentData) {
        this.adContentData = adContentData;
        // Null content data is accepted here; the getters below check for it before use instead of
        // failing.
        if (adContentData != null) {
            adContentData.I(uniqueId);
        }
    }

    /**
     * A null or empty input yields an empty list, never null, so callers can iterate the result
     * directly.
     */
    public static List<ImageInfo> toImageInfoList(List<com.huawei.openalliance.ad.beans.metadata.ImageInfo> oriImageInfos) {
        List<ImageInfo> imageInfos = new ArrayList<>();
        if (oriImageInfos != null && !oriImageInfos.isEmpty()) {
            for (com.huawei.openalliance.ad.beans.metadata.ImageInfo oriImageInfo : oriImageInfos) {
                ImageInfo imageInfo = new ImageInfo(oriImageInfo);
                imageInfos.add(imageInfo);
            }
        }
        return imageInfos;
    }

    /**
     * get meta data
     *
     * @return meta data
     */
    public MetaData getMetaData() {
        if (null != adContentData) {
            return adContentData.Z();
        }
        return null;
    }

    /**
     * come to why this ad page
     *
     * @param context native ad context
     */
    public void gotoWhyThisAdPage(Context context) {
        // Returns without opening anything when SystemUtil.I() is true or when context is null;
        // both cases are only logged.
        if (SystemUtil.I()) {
            ee.I(TAG, "china rom should not call gotoWhyThisAdPage method");
            return;
        }
        if (context == null) {
            ee.I(TAG, "context is null not call gotoWhyThisAdPage method");
            return;
        }
        // The ad-choice URL takes priority; when it is null or empty, getWhyThisAd is used, which
        // never returns empty, so j.Code always receives a non-empty URL.
        String url = getAdChoiceUrl();
        if (TextUtils.isEmpty(url)) {
            url = getWhyThisAd();
        }
        j.Code(context, url);
    }

    public String getAdId() {
        return (null != adContentData) ? adContentData.A() : null;
    }

    public String getTitle() {
        return (null != adContentData) ? adContentData.C() : null;
    }

    public String getSource() {
        return (null != adContentData) ? adContentData.B() : null;
    }

    public AdContentData getContentData() {
        return adContentData;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Two ads are equal only when both have the same non-null content id; an ad with a null
        // content id equals only itself, matching the identity fallback in hashCode.
        String contentId = getContentId();
        if (obj instanceof BaseAd && contentId != null) {
            return TextUtils.equals(contentId, ((BaseAd) obj).getContentId());
        } else {
            return false;
        }
    }

    /**
     * get ad choice icon url
     *
     * @return ad choice icon url
     */
    @Override
    public String getAdChoiceIcon() {
        return null != adContentData ? adContentData.K() : "";
    }

    /**
     * get ad choice url
     *
     * @return ad choice url
     */
    @Override
    public String getAdChoiceUrl() {
        return null != adContentData ? adContentData.J() : "";
    }

    /**
     * get ad Sign
     *
     * @return ad sign
     */
    @Override
    public String getAdSign() {
        // The default of "2" applies only when metadata is missing; with metadata present, its d()
        // value is returned even if that is null.
        String adSign = "2";
        MetaData metaData = getMetaData();
        if (null != metaData) {
            adSign = metaData.d();
        }
        return adSign;
    }

    /**
     * get application information
     *
     * @return application information
     */
    @Override
    public AppInfo getAppInfo() {
        // Built once from the metadata's ApkInfo and tagged with the intent and unique id; if
        // metadata or ApkInfo is missing, null is returned and the build is retried on the next
        // call.
        if (appInfo == null) {
            MetaData metaData = getMetaData();
            if (metaData != null) {
                ApkInfo apkInfo = metaData.c();
                if (null != apkInfo) {
                    AppInfo info = new AppInfo(apkInfo);
                    info.Code(getIntent());
                    info.V(getUniqueId());
                    appInfo = info;
                }
            }
        }
        return appInfo;
    }

    public String getAppMarketAppId() {
        String appMarketAppId = "";
        MetaData metaData = getMetaData();
        if (metaData != null) {
            appMarketAppId = metaData.L();
        }
        return appMarketAppId;
    }

    /**
     * Returns null rather than an empty list when content data is absent, so callers must check
     * before iterating.
     */
    public List<Integer> getClickActionList() {
        return (null != adContentData) ? adContentData.m() : null;
    }

    /**
     * get content id
     *
     * @return content id
     */
    @Override
    public String getContentId() {
        return (null != adContentData) ? adContentData.S() : null;
    }

    /**
     * get creative type
     *
     * @return creative type
     */
    @Override
    public int getCreativeType() {
        return (adContentData != null) ? adContentData.h() : 0;
    }

    /**
     * get CTA text
     *
     * @return CTA text
     */
    @Override
    public String getCta() {
        // The raw metadata text passes through ad.V before caching; the cache is reused only once
        // a call has produced a non-null value.
        if (cta == null) {
            MetaData metaData = getMetaData();
            if (null != metaData) {
                String origin = metaData.Code();
                cta = ad.V(origin);
            }
        }
        return cta;
    }

    /**
     * get expire date
     *
     * @return expire date
     */
    @Override
    public long getEndTime() {
        return (adContentData != null) ? adContentData.L() : 0;
    }

    public String getIntent() {
        String intent = "";
        MetaData metaData = getMetaData();
        if (metaData != null) {
            intent = metaData.a();
        }
        return intent;
    }

    public int getInterActionType() {
        return (adContentData != null) ? adContentData.f() : 0;
    }

    /**
     * get Ad Label
     *
     * @return label
     */
    @Override
    public String getLabel() {
        // Same lazy caching as getCta, applied to the metadata's F() text.
        if (label == null) {
            MetaData metaData = getMetaData();
            if (null != metaData) {
                String origin = metaData.F();
                label = ad.V(origin);
            }
        }
        return label;
    }

    public int getMinEffectiveShowRatio() {
        // The defaults of 50 here and 500 below apply only when metadata is missing; otherwise the
        // metadata values are returned unchanged.
        int minRadio = 50;
        MetaData metaData = getMetaData();
        if (metaData != null) {
            minRadio = metaData.S();
        }
        return minRadio;
    }

    public long getMinEffectiveShowTime() {
        long minTime = 500;
        MetaData metaData = getMetaData();
        if (metaData != null) {
            minTime = metaData.C();
        }
        return minTime;
    }

    /**
     * get start time
     *
     * @return start time
     */
    @Override
    public long getStartTime() {
        return (adContentData != null) ? adContentData.a() : 0;
    }

    @Override
    public String getTaskId() {
        return (adContentData != null) ? adContentData.F() : "";
    }

    /**
     * get unique id
     *
     * @return unique id
     */
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getWhyThisAd() {
        // A null or empty server value is replaced by a fixed default, so this getter never
        // returns null or empty.
        String whyThisAd = (adContentData != null) ? adContentData.H() : null;
        if (TextUtils.isEmpty(whyThisAd)) {
            whyThisAd = "hwpps://ad";
        }
        return whyThisAd;
    }

    @Override
    public int hashCode() {
        final String contentId = getContentId();
        // Kept consistent with equals: ads with the same content id share a hash, and without a
        // content id the identity hash is used.
        return contentId != null ? contentId.hashCode() : super.hashCode();
    }

    public boolean isAutoDownloadApp() {
        // Without content data, auto-download is reported as off.
        if (null != adContentData) {
            return adContentData.s();
        }
        return false;
    }

    /**
     * check Ad is expired
     *
     * @return true for expired
     */
    @Override
    public boolean isExpired() {
        // With no content data the end time is 0, and 0 is below the current time, so such an ad
        // always counts as expired.
        return getEndTime() < System.currentTimeMillis();
    }

    public void setAutoDownloadApp(boolean autoDownloadApp) {
        // Ignored when content data is null, so isAutoDownloadApp still returns false afterwards.
        if (null != adContentData) {
            adContentData.Code(autoDownloadApp);
        }
    }

}
