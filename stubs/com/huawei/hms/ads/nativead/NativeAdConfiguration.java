// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfig;

public class NativeAdConfiguration {
    private final VideoConfig mVideoConfig;

    public NativeAdConfiguration(VideoConfig videoConfig) {
        mVideoConfig = videoConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }
}
