package com.torbedor.iReader.operate.view;

import android.animation.Animator;

/** Ends a slide of a float view: it follows drags and taps again. */
class ItemClickListener implements Animator.AnimatorListener {

    private final FloatView view;

    ItemClickListener(FloatView view, int type) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setFlags(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
