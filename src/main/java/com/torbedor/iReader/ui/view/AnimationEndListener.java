package com.torbedor.iReader.ui.view;

import android.view.animation.Animation;

/** Ends the cover's fade-in when its animation is over. */
class AnimationEndListener implements Animation.AnimationListener {

    private final DrawableCover.CoverAnimation animation;

    AnimationEndListener(DrawableCover.CoverAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationEnd(Animation a) {
        animation.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
