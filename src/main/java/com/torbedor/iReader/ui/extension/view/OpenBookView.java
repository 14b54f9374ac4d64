package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.BookShelfMessage;

/**
 * Overlay that plays the "open book" animation: the tapped cover grows from its place on the
 * shelf to fill the screen, and shrinks back there when the book is closed.
 */
public class OpenBookView extends View {

    private static final long DURATION = 400;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private Point mFirstPoint;
    private Bitmap mCover;
    private int mCoverWidth;
    private int mCoverHeight;
    private float mStartX;
    private float mStartY;
    private String mBookPath;
    private float mProgress;
    private boolean mOpening;

    public OpenBookView(Context context) {
        this(context, null);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the cover sits on screen when the book is closed again. */
    public void setFirstPoint(Point point) {
        mFirstPoint = point;
    }

    public boolean isFirstPointSetted() {
        return mFirstPoint != null;
    }

    /**
     * Grows the cover from (x, y), at width by height, to the whole view.
     */
    public void startAnim(Animator.AnimatorListener listener, Bitmap cover, int width, int height, float x, float y,
                          String bookPath) {
        mCover = cover;
        mCoverWidth = width;
        mCoverHeight = height;
        mStartX = x;
        mStartY = y;
        mBookPath = bookPath;
        mOpening = true;
        setVisibility(VISIBLE);
        animate(0f, 1f, listener);
    }

    /** Shrinks the cover back to the first point. */
    public void endAnim(Animator.AnimatorListener listener, BookShelfMessage message) {
        mOpening = false;
        setVisibility(VISIBLE);
        animate(mProgress > 0 ? mProgress : 1f, 0f, listener);
    }

    /** Shrinks a (new) cover of width by height back to the first point. */
    public void endAnim(Animator.AnimatorListener listener, Bitmap cover, int width, int height, String bookPath) {
        if (cover != null) {
            mCover = cover;
        }
        mCoverWidth = width;
        mCoverHeight = height;
        if (bookPath != null) {
            mBookPath = bookPath;
        }
        endAnim(listener, (BookShelfMessage) null);
    }

    public String getBookPath() {
        return mBookPath;
    }

    public void clearCache() {
        mCover = null;
        mProgress = 0;
        setVisibility(GONE);
    }

    private void animate(float from, float to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCover == null || mCover.isRecycled()) {
            return;
        }
        // While closing, the start point given to setFirstPoint wins over the one given to startAnim.
        float startX = mFirstPoint != null && !mOpening ? mFirstPoint.x : mStartX;
        float startY = mFirstPoint != null && !mOpening ? mFirstPoint.y : mStartY;
        float left = startX + (0 - startX) * mProgress;
        float top = startY + (0 - startY) * mProgress;
        float right = startX + mCoverWidth + (getWidth() - startX - mCoverWidth) * mProgress;
        float bottom = startY + mCoverHeight + (getHeight() - startY - mCoverHeight) * mProgress;
        mRect.set(left, top, right, bottom);
        canvas.drawBitmap(mCover, null, mRect, mPaint);
    }
}
