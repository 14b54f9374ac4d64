package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * The comment input shows the keyboard when it gets the focus.
 */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final ViewReplenishContainer mView;

    public InputFocusListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mView.showKeyboard(mView.inputEdit);
        }
    }
}
