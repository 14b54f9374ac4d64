package com.torbedor.iReader.online.ui.booklist;

import android.view.animation.Animation;

/**
 * Ends the flip of a channel icon, so the next bitmap is shown at once again.
 */
public class FlipAnimationListener implements Animation.AnimationListener {
    private final BookListChannelIconView.FlipAnimation mAnimation;

    public FlipAnimationListener(BookListChannelIconView.FlipAnimation animation) {
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        BookListChannelIconView view = mAnimation.getView();
        view.flipping = false;
        view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
