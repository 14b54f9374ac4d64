/*
 * Reads the video info and the video configuration out of a native ad, so that callers can ask
 * whether autoplay is enabled.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.openalliance.ad.inter.data.ContentRecord;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.VideoInfo;

public class NativeVideoWrapper {

    public VideoConfig videoConfig;

    public VideoInfo videoInfo;

    public com.huawei.hms.ads.nativead.NativeAdInternal nativeAd;

    public NativeVideoWrapper(com.huawei.hms.ads.nativead.NativeAdInternal nativeAd) {
        this.nativeAd = nativeAd;
        // Only a NativeAdImpl yields any data; for other ads both fields stay null. videoConfig
        // also needs the inner ad to be a ContentRecord with a non-null configuration.
        if (nativeAd instanceof NativeAdImpl) {
            videoInfo = ((NativeAdImpl) nativeAd).getNativeAd().getVideoInfo();
            INativeAd inativeAd = ((NativeAdImpl) nativeAd).getNativeAd();
            if (inativeAd instanceof ContentRecord) {
                NativeAdConfiguration adConfiguration =
                        ((ContentRecord) inativeAd).getNativeAdConfiguration();
                if (adConfiguration != null) {
                    videoConfig = adConfiguration.getVideoConfig();
                }
            }
        }
    }

    /**
     * False whenever no video configuration was found.
     */
    public boolean isAutoPlayEnabled() {
        return videoConfig != null && videoConfig.isAutoPlayEnabled();
    }

}
