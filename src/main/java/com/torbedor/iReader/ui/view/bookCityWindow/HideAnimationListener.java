package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;
import android.view.animation.Animation;

/** Takes the window away once its hide animation ends, and tells its listeners. */
class HideAnimationListener implements Animation.AnimationListener {

    private final AbsCommonWindow owner;

    HideAnimationListener(AbsCommonWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.titleBarListener != null) {
            owner.titleBarListener.onTitleBarAction(3);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setVisibility(View.GONE);
        if (owner.titleBarListener != null) {
            owner.titleBarListener.onTitleBarAction(4);
        }
        if (owner.stateListener != null) {
            owner.stateListener.onWindowHide();
        }
        if (owner.closeListener != null) {
            owner.closeListener.onWindowClosed();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
