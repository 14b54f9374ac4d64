package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

/** Slides the floating view out, from where it is, once scrolling has gone on for a while. */
class HideRunnable implements Runnable {

    private static final int ANIM_DURATION = 250;
    private final FloatViewGroup owner;

    HideRunnable(FloatViewGroup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mAnimator == null) {
            owner.mAnimator = ValueAnimator.ofFloat(owner.mAnimProgress, 0);
            owner.mAnimator.addUpdateListener(new FloatUpdateListener(owner));
        } else {
            if (owner.mAnimator.isRunning()) {
                owner.mAnimator.cancel();
            }
            owner.mAnimator.setFloatValues(owner.mAnimProgress, 0);
        }
        owner.mAnimator.setDuration((long) (ANIM_DURATION * owner.mAnimProgress));
        owner.mAnimator.start();
    }
}
