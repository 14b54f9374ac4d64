package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of two balls that swap places, growing and shrinking between minRadius and
 * maxRadius, distance apart.
 */
public class BallProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxRadius;
    private float mMinRadius;
    private int mDistance;
    private float mFraction;
    private ValueAnimator mAnimator;

    public BallProgressBar(Context context) {
        this(context, null);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMaxRadius = 6 * density;
        mMinRadius = 3 * density;
        mDistance = (int) (16 * density);
        mPaint.setColor(0xFFE8554D);
    }

    public void setMaxRadius(float radius) {
        mMaxRadius = radius;
    }

    public void setMinRadius(float radius) {
        mMinRadius = radius;
    }

    public void setmDistance(int distance) {
        mDistance = distance;
    }

    public void startBallAnimation() {
        stopBallAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopBallAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBallAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float offset = mDistance / 2f * (1 - 2 * mFraction);
        float grow = mMinRadius + (mMaxRadius - mMinRadius) * mFraction;
        float shrink = mMaxRadius - (mMaxRadius - mMinRadius) * mFraction;
        mPaint.setAlpha(255);
        canvas.drawCircle(cx - offset, cy, grow, mPaint);
        mPaint.setAlpha(160);
        canvas.drawCircle(cx + offset, cy, shrink, mPaint);
    }
}
