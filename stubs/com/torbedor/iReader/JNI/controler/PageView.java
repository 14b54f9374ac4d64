package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A page of the reader that can hold views laid over the text, such as a chapter-end ad. */
public class PageView extends FrameLayout {
    /** Asked whether a video ad is to be drawn on a chapter's page, and draws it. */
    public interface AdPageVideoBitmapCallback {
        boolean isNeedDrawVideoBitmap(int chapIndex);

        boolean drawVideoBitmap(Canvas canvas, int chapIndex);
    }

    private AdPageVideoBitmapCallback mVideoBitmapCallback;
    private int mChapIndex;

    public PageView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setChapIndex(int chapIndex) {
        mChapIndex = chapIndex;
    }

    public void setAdPageVideoBitmapCallback(AdPageVideoBitmapCallback callback) {
        mVideoBitmapCallback = callback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mVideoBitmapCallback != null && mVideoBitmapCallback.isNeedDrawVideoBitmap(mChapIndex)) {
            mVideoBitmapCallback.drawVideoBitmap(canvas, mChapIndex);
        }
    }
}
