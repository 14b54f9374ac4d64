package com.huawei.hms.ads;

/**
 * Video player status.
 */
public class DefaultVideoState implements VideoState {

    /**
     * int mode.
     */
    public int mode = 1;

    /**
     * boolean mute.
     */
    public boolean muted;

    /**
     * boolean pause.
     */
    public boolean paused;

    /**
     * Video configuration.
     */
    public l config;

    /**
     * Integer delay.
     */
    public Integer delay = 0;

    /**
     * lastPosition.
     */
    public int lastPosition = -1;

    /**
     * getMode.
     *
     * @return getMode.
     */
    @Override
    public int getMode() {
        // Defaults to 1. There is no setter, so other values come only through the public field.
        return mode;
    }

    /**
     * getConfig.
     *
     * @return getConfig.
     */
    @Override
    public l getConfig() {
        // Null until setConfig is called.
        return config;
    }

    /**
     * setConfig.
     *
     * @param config config.
     */
    @Override
    public void setConfig(l config) {
        this.config = config;
    }

    /**
     * videoMuted.
     *
     * @param videoMuted videoMuted.
     */
    @Override
    public void setMuted(boolean videoMuted) {
        this.muted = videoMuted;
    }

    /**
     * isMuted.
     *
     * @return isMuted.
     */
    @Override
    public boolean isMuted() {
        // False until setMuted(true) is called.
        return muted;
    }

    /**
     * setPaused.
     *
     * @param videoPaused videoPaused.
     */
    @Override
    public void setPaused(boolean videoPaused) {
        this.paused = videoPaused;
    }

    /**
     * isPaused.
     *
     * @return isPaused.
     */
    @Override
    public boolean isPaused() {
        // False until setPaused(true) is called. Nothing here ties paused to muted or mode.
        return paused;
    }
}
