package com.torbedor.iReader.operate.view;

import android.animation.ValueAnimator;

/** Moves a float view to each x of its slide. */
class BookDetailView implements ValueAnimator.AnimatorUpdateListener {

    private final FloatView view;

    BookDetailView(FloatView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setX((Integer) animation.getAnimatedValue());
    }
}
