package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

public class HintFadeOutListener implements Animation.AnimationListener {

    public HintFadeOutListener(BookShelfFragment arg0, int arg1) {
    }
}
