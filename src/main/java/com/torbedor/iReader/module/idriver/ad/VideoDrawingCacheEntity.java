package com.torbedor.iReader.module.idriver.ad;

import android.graphics.Bitmap;

/**
 * A frame of a video ad as the reader draws it on the page: the frame, its rect and corner
 * radii, and the play button drawn in its middle.
 */
public class VideoDrawingCacheEntity {
    private final Bitmap mVideoBitmap;
    private final Bitmap mPlayBtnBitmap;
    private final float mLeftX;
    private final float mLeftY;
    private final float mRightX;
    private final float mRightY;
    private final float mCorner;
    private final boolean mDrawDefaultRect;

    public VideoDrawingCacheEntity(Bitmap videoBitmap, Bitmap playBtnBitmap, float leftX, float leftY, float rightX,
                                   float rightY, float corner, boolean drawDefaultRect) {
        mVideoBitmap = videoBitmap;
        mPlayBtnBitmap = playBtnBitmap;
        mLeftX = leftX;
        mLeftY = leftY;
        mRightX = rightX;
        mRightY = rightY;
        mCorner = corner;
        mDrawDefaultRect = drawDefaultRect;
    }

    public Bitmap getVideoBitmap() {
        return mVideoBitmap;
    }

    public Bitmap getPlayBtnBitmap() {
        return mPlayBtnBitmap;
    }

    public float getLeftX() {
        return mLeftX;
    }

    public float getLeftY() {
        return mLeftY;
    }

    public float getRightX() {
        return mRightX;
    }

    public float getRightY() {
        return mRightY;
    }

    public float getLeftTopCorner() {
        return mCorner;
    }

    public float getRightTopCorner() {
        return mCorner;
    }

    public float getLeftBottomCorner() {
        return mCorner;
    }

    public float getRightBottomCorner() {
        return mCorner;
    }

    public boolean isDrawDefaultRect() {
        return mDrawDefaultRect;
    }
}
