package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Slides a switch's thumb from one position to another, reporting each step as a distance from
 * the previous one.
 */
public class SlideAnimator {

    private static final long DURATION = 150;

    /** Steps of a slide. */
    public interface SlideListener {
        void onAnimationStart();

        void onAnimationUpdate(int distance);

        boolean isInTrack();

        void onAnimationEnd();
    }

    private SlideListener mListener;
    private ValueAnimator mAnimator;
    private int mLast;

    public static SlideAnimator create() {
        return new SlideAnimator();
    }

    public SlideAnimator setListener(SlideListener listener) {
        mListener = listener;
        return this;
    }

    public void start(int from, int to) {
        mLast = from;
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                int distance = value - mLast;
                mLast = value;
                if (mListener != null) {
                    mListener.onAnimationUpdate(distance);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }
}
