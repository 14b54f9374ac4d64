package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mActive;
    private Bitmap mBitmap;
    private boolean mDanmuVisible;
    private Object mImage;
    private boolean mZoomEnabled;
    private int mZoomScale;

    public boolean isDanmuVisible() {
        return mDanmuVisible;
    }

    public void invalidateDanmu() {
    }

    public void setZoomEnabled(boolean enable) {
        mZoomEnabled = enable;
    }

    public Object setActive(boolean enable) {
        mActive = enable;
        return null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Object suspend() {
        return null;
    }

    public int getZoomScale() {
        return mZoomScale;
    }

    public Object release() {
        return null;
    }

    public Object setImage(Object obj) {
        mImage = obj;
        return null;
    }
}
