package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;

/** A decoded animation: its size and frames, drawn one after another into a bitmap. */
public interface BookDetailView {
    int getWidth();

    int getHeight();

    int getImageCount();

    long getMemorySize();

    int getLoopCount();

    int getDuration();

    void reset();

    void drawFrame(int index, Bitmap dst);

    /** Draws the next frame into dst and returns how long (ms) it stays. */
    long renderFrame(Bitmap dst);

    void onStart();

    void onStop();

    void release();

    boolean isReleased();

    int getCurrentFrame();

    void cacheFrame(int index, Bitmap bitmap);

    String getDescription();

    int getMode();

    void setSpeed(float speed);
}
