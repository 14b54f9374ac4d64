package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.torbedor.iReader.account.Account;

/**
 * Clicks of the panel: each submit button sends its own input; the title asks to log in first
 * when needed. Without a login the submit asks for one and is sent once it succeeds.
 */
public class ContainerClickListener implements View.OnClickListener {
    private final ViewReplenishContainer mView;

    public ContainerClickListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        if (v == mView.titleView) {
            mView.showKeyboard(mView.inputEdit);
            return;
        }
        if (!Account.getInstance().isLoggedIn()) {
            mView.requestLogin(true, false);
            return;
        }
        if (v == mView.submitButton2) {
            ViewReplenishContainer.submitFrom(mView, mView.inputEdit2);
        } else if (v == mView.submitButton) {
            ViewReplenishContainer.submitFrom(mView, mView.inputEdit);
        }
    }
}
