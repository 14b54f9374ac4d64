package com.huawei.openalliance.ad.media.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.media.MediaPlayerAgent;

/**
 * 媒体播放状态listener
 */
@InnerApi
public interface MediaStateListener {
    /**
     * 当播放停止事件发生时
     *
     * @param player mediaPlayer
     * @param playTime 当前进度
     */
    void onMediaStop(MediaPlayerAgent player, int playTime);

    /**
     * 开始播放事件发生时
     *
     * @param player mediaPlayer
     * @param playTime 开始播放时的进度
     */
    void onMediaStart(MediaPlayerAgent player, int playTime);

    /**
     * 播放暂停事件发生时
     *
     * @param player mediaPlayer
     * @param playTime 暂停时的进度
     */
    void onMediaPause(MediaPlayerAgent player, int playTime);

    /**
     * 当播放器进度发生改变时
     *
     * @param playTime 当前播放进度
     * @param duration 总时长
     */
    void onProgress(int playTime, int duration);

    /**
     * 当播放完成事件发生时
     *
     * @param player mediaPlayer
     * @param playTime 完成播放时的进度（一般为总时长）
     */
    void onMediaCompletion(MediaPlayerAgent player, int playTime);
}
