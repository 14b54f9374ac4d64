package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.account.Account;

/**
 * Without a login, touching the comment input asks for one instead of opening the keyboard.
 */
public class InputTouchListener implements View.OnTouchListener {
    private final ViewReplenishContainer mView;

    public InputTouchListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !Account.getInstance().isLoggedIn() && !mView.awaitingLogin) {
            mView.requestLogin(false, false);
            return true;
        }
        return false;
    }
}
