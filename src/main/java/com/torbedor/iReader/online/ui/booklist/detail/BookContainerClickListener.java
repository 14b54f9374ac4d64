package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * A tap on the picked book goes back to writing the comment about it.
 */
public class BookContainerClickListener implements View.OnClickListener {
    private final ViewReplenishContainer mView;

    public BookContainerClickListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        mView.showKeyboard(mView.inputEdit);
    }
}
