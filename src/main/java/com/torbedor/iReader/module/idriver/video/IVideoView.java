package com.torbedor.iReader.module.idriver.video;

/**
 * A video player view made by the video module.
 */
public interface IVideoView {
    void start(String url, String cover, String extra);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    void setCallback(IVideoCallback callback);
}
