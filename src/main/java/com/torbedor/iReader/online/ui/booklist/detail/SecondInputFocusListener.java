package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * The reply input shows the keyboard when it gets the focus.
 */
public class SecondInputFocusListener implements View.OnFocusChangeListener {
    private final ViewReplenishContainer mView;

    public SecondInputFocusListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mView.showKeyboard(mView.inputEdit2);
        }
    }
}
