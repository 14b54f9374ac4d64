package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * The picture viewer over the page: shown on a picture the engine reports at a touch, it takes
 * the touches inside the picture's area and closes on back. The text engine here reports no
 * pictures, so it opens only when an engine hands it one.
 */
public class GalleryManager {
    private final Activity mActivity;
    private final LayoutCore mCore;
    private final Rect mRect = new Rect();
    private View mPinchImageView;
    private boolean mShowing;

    public GalleryManager(Activity activity, LayoutCore core) {
        mActivity = activity;
        mCore = core;
    }

    /** Shows the picture at rect: type of the picture, its index and chapter. */
    public void show(Rect rect, int type, int index, int chapIndex, boolean animate) {
        if (rect != null) {
            mRect.set(rect);
        }
        mShowing = mPinchImageView != null;
    }

    public void hide() {
        mShowing = false;
        if (mPinchImageView != null) {
            mPinchImageView.setVisibility(View.GONE);
        }
    }

    /** Lays the viewer out again after the page changed size. */
    public void refresh() {
        if (mPinchImageView != null) {
            mPinchImageView.requestLayout();
        }
    }

    public View getCurrPinchImageView() {
        return mShowing ? mPinchImageView : null;
    }

    public boolean isTouchOnGallery(MotionEvent event) {
        return mShowing && mRect.contains((int) event.getX(), (int) event.getY());
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return mShowing && mPinchImageView != null && mPinchImageView.onTouchEvent(event);
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (mShowing && keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return false;
    }
}
