package com.huawei.openalliance.ad.media.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 广告内部子视频播放状态回调
 */
@InnerApi
public interface SegmentMediaStateListener {
    /**
     * 播放停止事件发生时
     *
     * @param contentId 广告Id
     * @param segmentId 子视频Id
     * @param playTime 当前进度
     */
    void onSegmentMediaStop(String contentId, String segmentId, int playTime);

    /**
     * 开始播放事件发生时
     *
     * @param contentId 广告Id
     * @param segmentId 子视频Id
     * @param playTime  开始播放时的进度
     */
    void onSegmentMediaStart(String contentId, String segmentId, int playTime);

    /**
     * 播放暂停事件发生时
     *
     * @param contentId 广告Id
     * @param segmentId 子视频Id
     * @param playTime 暂停时的进度
     */
    void onSegmentMediaPause(String contentId, String segmentId, int playTime);

    /**
     * 当播放器进度发生改变时
     *
     * @param segmentId 子视频Id
     * @param playTime 当前播放进度
     * @param duration 总时长
     */
    void onSegmentProgress(String segmentId, String contentId, int playTime, int duration);

    /**
     * 当播放完成事件发生时
     *
     * @param contentId 广告Id
     * @param segmentId 子视频Id
     * @param playTime 完成播放时的进度（一般为总时长）
     */
    void onSegmentMediaCompletion(String contentId, String segmentId, int playTime);

    /**
     * onError
     *
     * @param contentId 广告Id
     * @param segmentId 子视频Id
     * @param what what
     * @param extra extra
     * @param playTime playTime
     */
    void onSegmentMediaError(String contentId, String segmentId, int what, int extra, int playTime);
}
