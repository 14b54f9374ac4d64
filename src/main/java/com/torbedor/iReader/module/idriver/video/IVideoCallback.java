package com.torbedor.iReader.module.idriver.video;

/**
 * States of a module video view.
 */
public interface IVideoCallback {
    void onStart();

    void onPlay();

    void onPlayFrame();

    void onPause();

    void onStop();

    void onCompeleted();

    void onError();
}
