// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.beans.metadata;

public class MetaData {
    public String cta;
    public String label;
    public String intent;
    public String adSign;
    public String appMarketAppId;
    public int minEffectiveShowRatio;
    public long minEffectiveShowTime;
    public ApkInfo apkInfo;
    public VideoInfo videoInfo;

    /** Call-to-action text. */
    public String Code() {
        return cta;
    }

    /** Label text. */
    public String F() {
        return label;
    }

    /** Launch intent of the advertised app. */
    public String a() {
        return intent;
    }

    public String d() {
        return adSign;
    }

    public String L() {
        return appMarketAppId;
    }

    public int S() {
        return minEffectiveShowRatio;
    }

    public long C() {
        return minEffectiveShowTime;
    }

    public ApkInfo c() {
        return apkInfo;
    }

    public VideoInfo V() {
        return videoInfo;
    }
}
