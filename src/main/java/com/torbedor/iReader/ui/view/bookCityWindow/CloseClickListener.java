package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

/** The close icon tells its listener and hides the window. */
class CloseClickListener implements View.OnClickListener {

    private final CommonWindow owner;

    CloseClickListener(CommonWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.closeIconListener != null) {
            owner.closeIconListener.onCloseClick();
        }
        owner.hide();
    }
}
