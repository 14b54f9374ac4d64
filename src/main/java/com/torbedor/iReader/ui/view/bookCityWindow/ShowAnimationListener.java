package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.animation.Animation;

/** Tells the window's listeners when its show animation starts and ends. */
class ShowAnimationListener implements Animation.AnimationListener {

    private final AbsCommonWindow owner;

    ShowAnimationListener(AbsCommonWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.setVisibility(android.view.View.VISIBLE);
        if (owner.titleBarListener != null) {
            owner.titleBarListener.onTitleBarAction(1);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.titleBarListener != null) {
            owner.titleBarListener.onTitleBarAction(2);
        }
        if (owner.openListener != null) {
            owner.openListener.onWindowOpened();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
