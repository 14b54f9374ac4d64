package com.torbedor.iReader.View.box;

import android.view.View;

/** Hands a click on the row to its slide listener. */
class SlideClickListener implements View.OnClickListener {

    private final Line_SlideText owner;

    SlideClickListener(Line_SlideText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.slideListener != null) {
            owner.slideListener.onSlideClick(v);
        }
    }
}
