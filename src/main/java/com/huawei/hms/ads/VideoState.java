package com.huawei.hms.ads;

/**
 * Save video states.
 */
public interface VideoState {

    /**
     * Obtains the video playback mode.
     * @return The video playback mode.
     */
    int getMode();

    /**
     * Obtain the video configuration.
     * @return The video configuration.
     */
    l getConfig();

    /**
     * Set the video configuration.
     * @param config video configuration
     */
    void setConfig(l config);

    /**
     * Mute the current video.
     * @param isMuted Whether to mute the video.
     */
    void setMuted(boolean isMuted);

    /**
     * Obtain whether the current video is muted.
     * @return Whether the current video is muted.
     */
    boolean isMuted();

    /**
     * Pause the current video.
     * @param isPaused Whether to pause the video.
     */
    void setPaused(boolean isPaused);

    /**
     * Obtain whether the current video is paused.
     * @return Whether the current video is paused.
     */
    boolean isPaused();
}
