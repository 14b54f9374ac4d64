// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

public class AdContext {
    private final Long mVideoDuration;
    private final Integer mVideoTimeout;

    public AdContext(Long videoDuration, Integer videoTimeout) {
        mVideoDuration = videoDuration;
        mVideoTimeout = videoTimeout;
    }

    public Long getVideoDuration() {
        return mVideoDuration;
    }

    public Integer getVideoTimeout() {
        return mVideoTimeout;
    }
}
