/*
 * Declares a reward ad that extends IAwardAd with setup calls for a context and playback callback,
 * a video event listener and a non-Wi-Fi action listener.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IAwardAd;
import com.huawei.openalliance.ad.inter.listeners.INonwifiActionListener;

/**
 * reward ad.
 */
public interface RewardAd extends IAwardAd {
    void init(Context context, PlaybackCallback playbackCallback);

    void setVideoEventListener(ba videoEventListener);

    void setNonwifiActionListener(INonwifiActionListener nonwifiActionListener);
}
