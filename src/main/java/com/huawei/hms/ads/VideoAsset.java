package com.huawei.hms.ads;

import android.net.Uri;

import com.huawei.openalliance.ad.inter.data.VideoInfo;

/**
 * Video asset.
 */
public class VideoAsset extends k {

    /**
     * Video uri.
     */
    public Uri uri;

    /**
     * Video ratio.
     */
    public Float ratio;

    /**
     * Video duration.
     */
    public int duration;

    /**
     * VideoAsset
     *
     * @param videoInfo videoInfo
     */
    public VideoAsset(VideoInfo videoInfo) {
        // With a null videoInfo, uri and ratio stay null and duration stays 0.
        if (videoInfo != null) {
            this.uri = Uri.parse(videoInfo.getVideoDownloadUrl());
            this.ratio = videoInfo.getVideoRatio();
            this.duration = videoInfo.getVideoDuration();
        }
    }

    /**
     * Obtains the URI of a video.
     *
     * @return The video URI.
     */
    @Override
    public Uri Code() {
        return uri;
    }

    /**
     * Obtains the duration of a video.
     *
     * @return The video duration.
     */
    @Override
    public int I() {
        return duration;
    }

    /**
     * Retrieves the width-height ratio of a video.
     *
     * @return The width-height ratio of the video, or 16:9 when it is not known.
     */
    @Override
    public float V() {
        // The ratio is a boxed Float. Returning a null value directly would throw on unboxing, so
        // unknown falls back to 16/9 (1.7777778).
        return ratio == null ? 1.7777778F : ratio;
    }
}
