package com.huawei.openalliance.ad.media.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.media.MediaPlayerAgent;

/**
 * playback error listener
 */
@InnerApi
public interface MediaErrorListener {
    /**
     * onError
     *
     * @param player mediaPlayer
     * @param what what
     * @param extra extra
     * @param playTime playTime
     */
    void onError(MediaPlayerAgent player, int what, int extra,
            int playTime);
}
