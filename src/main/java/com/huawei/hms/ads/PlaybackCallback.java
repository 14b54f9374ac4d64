package com.huawei.hms.ads;

/**
 * Play back callback.
 */
public interface PlaybackCallback {

    /**
     * OnPlay callback.
     */
    void onPlay();

    /**
     * OnCompletion callback.
     */
    void onComplete();

    /**
     * OnPause callback.
     */
    void onPause();

    /**
     * OnError callback.
     */
    void onError();

    /**
     * OnResume callback.
     */
    void onResume();

    /**
     * OnProgress callback.
     *
     * @param progress current progress
     * @param duration duration
     */
    void onProgress(int progress, int duration);

    /**
     * OnPrepared callback.
     */
    void onPrepared();
}
