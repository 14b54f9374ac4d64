package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

/** A tap on the title scrolls the page back to its top. */
class TitleClickListener implements View.OnClickListener {

    private final CommonWindow owner;

    TitleClickListener(CommonWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.webView != null) {
            owner.webView.scrollTo(0, 0);
        }
    }
}
