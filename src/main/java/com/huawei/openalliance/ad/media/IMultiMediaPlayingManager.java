/*
 * Contract for controlling several MediaPlayerAgent instances. Play, pause and stop take a content
 * id string along with the agent; the two removal methods take the agent alone.
 */
package com.huawei.openalliance.ad.media;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface IMultiMediaPlayingManager {

    /**
     * 自动播放
     */
    void autoPlay(String cId, MediaPlayerAgent agent);

    /**
     * 手动播放
     */
    void manualPlay(String cId, MediaPlayerAgent agent);

    /**
     * 暂停播放
     */
    void pause(String cId, MediaPlayerAgent agent);

    /**
     * 停止播放
     */
    void stop(String cId, MediaPlayerAgent agent);

    /**
     * 移除MediaPlayerAgent
     */
    void removeMediaPlayerAgent(MediaPlayerAgent agent);

    /**
     * 移除MediaPlayerAgent的监听器
     */
    void removeListenersForMediaPlayerAgent(MediaPlayerAgent agent);
}
