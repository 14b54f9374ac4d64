// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.beans.metadata;

public class VideoInfo {
    private String videoDownloadUrl;
    private int videoDuration;
    private Float videoRatio;

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Float getVideoRatio() {
        return videoRatio;
    }

    public void setVideoRatio(Float videoRatio) {
        this.videoRatio = videoRatio;
    }

}
