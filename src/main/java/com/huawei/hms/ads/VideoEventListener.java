/*
 * Callbacks for video playback events, progress time, rewards, ad clicks and closing.
 */
package com.huawei.hms.ads;

public interface VideoEventListener {
    void onVideoStart();

    void onVideoEnd();

    void onVideoPause();

    void onVideoProgress(int time);

    void onReward(Reward reward);

    void onAdClick();

    void onAdClose();

    void onVideoPlay();
}
