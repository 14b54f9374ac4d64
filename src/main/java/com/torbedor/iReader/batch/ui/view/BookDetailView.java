package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;

/**
 * Moves the falling frame of a download status view with its animation: from the top of the
 * view to its middle while the animated value goes from 0 to 1, then redraws the view.
 */
public class BookDetailView implements ValueAnimator.AnimatorUpdateListener {
    private final DownloadingStatusView mView;

    public BookDetailView(DownloadingStatusView view) {
        mView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        mView.frameOffsetY = (int) (fraction * mView.getHeight() / 2);
        mView.invalidate();
    }
}
