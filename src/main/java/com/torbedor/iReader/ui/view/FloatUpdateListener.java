package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves the floating view with the animation: at 1 it sits fully shown at the right edge, at 0 it
 * is pushed off to the right and transparent.
 */
class FloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final FloatViewGroup owner;

    FloatUpdateListener(FloatViewGroup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.mAnimProgress = (Float) animation.getAnimatedValue();
        if (owner.getChildCount() == 1) {
            View child = owner.getChildAt(0);
            child.setTranslationX(owner.mChildWidth * (1 - owner.mAnimProgress));
            child.setAlpha(owner.mAnimProgress);
        }
    }
}
