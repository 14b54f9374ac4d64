package com.torbedor.iReader.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress of the cloud shelf's loading: an arc that runs smoothly to the progress it is
 * given, telling a listener of each step.
 */
public class SmoothProgressArc extends View {

    /** The drawn progress moved (0 to 1). */
    public interface OnProgressChangeListener {
        void onProgressChange(float smoothProgress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private float mShown;
    private TimeInterpolator mInterpolator;
    private OnProgressChangeListener mListener;
    private ValueAnimator mAnimator;

    public SmoothProgressArc(Context context) {
        this(context, null);
    }

    public SmoothProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFE8554D);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public float getProgress() {
        return mProgress;
    }

    /** @param progress 0 to 1, like the float form: the cloud page's setProgress(1) means full */
    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        setProgress(progress, true);
    }

    public void setProgress(float progress, boolean animate) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate) {
            update(mProgress);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mShown, mProgress);
        mAnimator.setDuration((long) (600 * Math.abs(mProgress - mShown)) + 1);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void update(float shown) {
        mShown = shown;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(shown);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, -90, 360 * mShown, false, mPaint);
    }
}
