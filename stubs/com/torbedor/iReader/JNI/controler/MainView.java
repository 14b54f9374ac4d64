package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/**
 * The view the layout core draws its pages in, over which the reader lays what goes at a chapter's
 * end; taps and flings on it turn pages.
 */
public class MainView extends PageView {
    private final LayoutCore mCore;
    private final MyGestureDetector mGestureDetector;

    public MainView(Context context, LayoutCore core) {
        super(context);
        mCore = core;
        mGestureDetector = new MyGestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mCore.onSingleTap((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return e1 != null && mCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mCore.onLongPress((int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCore.onSurfaceChange(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCore.drawPage(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
