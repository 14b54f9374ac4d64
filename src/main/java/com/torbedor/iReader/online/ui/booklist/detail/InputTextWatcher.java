package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit follows the comment text.
 */
public class InputTextWatcher implements TextWatcher {
    private final ViewReplenishContainer mView;

    public InputTextWatcher(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mView.updateSubmitState();
    }
}
