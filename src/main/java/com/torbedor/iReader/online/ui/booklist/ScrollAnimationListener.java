package com.torbedor.iReader.online.ui.booklist;

import android.view.animation.Animation;

/**
 * Once the channel panel has settled, its offset is recorded as the starting point of the next
 * drag.
 */
public class ScrollAnimationListener implements Animation.AnimationListener {
    private final BookListChannelLayout.ScrollAnimation mAnimation;

    public ScrollAnimationListener(BookListChannelLayout.ScrollAnimation animation) {
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        BookListChannelLayout layout = mAnimation.getLayout();
        layout.scrollPosition = layout.getChildAt(1).getScrollY();
        layout.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
