package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the slide that hides the shelf's bottom edit bar: the bar is hidden (hideNow) or made
 * invisible so the next show slides it back, and the callback is told.
 */
public class HideBottomListener implements Animation.AnimationListener {
    private final BookShelfFragment mFragment;
    private final boolean mHideNow;
    private final BookShelfFragment.ShelfActionCallback mCallback;

    public HideBottomListener(BookShelfFragment fragment, boolean hideNow, BookShelfFragment.ShelfActionCallback callback) {
        mFragment = fragment;
        mHideNow = hideNow;
        mCallback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mFragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mFragment.animating = false;
        if (mFragment.bottomLayout != null) {
            mFragment.bottomLayout.clearAnimation();
            mFragment.bottomLayout.setVisibility(mHideNow ? View.GONE : View.INVISIBLE);
        }
        if (mCallback != null) {
            mCallback.onComplete();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
