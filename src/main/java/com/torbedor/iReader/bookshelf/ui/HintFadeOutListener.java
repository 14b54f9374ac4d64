package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * End of a shelf tip's fade-out: the tip is removed, and the next one follows while tips remain.
 */
public class HintFadeOutListener implements Animation.AnimationListener {
    private final BookShelfFragment mFragment;
    private final int mRemaining;

    public HintFadeOutListener(BookShelfFragment fragment, int remaining) {
        mFragment = fragment;
        mRemaining = remaining;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mFragment.hideTipRunnable.run();
        if (mRemaining > 0) {
            mFragment.showNextTip();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
