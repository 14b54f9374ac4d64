// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.inter.data;

public class VideoInfo {
    private String mVideoDownloadUrl;
    private int mVideoDuration;
    private Float mVideoRatio;

    public VideoInfo(com.huawei.openalliance.ad.beans.metadata.VideoInfo info) {
        if (info != null) {
            mVideoDownloadUrl = info.getVideoDownloadUrl();
            mVideoDuration = info.getVideoDuration();
            mVideoRatio = info.getVideoRatio();
        }
    }

    public String getVideoDownloadUrl() {
        return mVideoDownloadUrl;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public Float getVideoRatio() {
        return mVideoRatio;
    }
}
