package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Login for a comment succeeded: the waiting comment is sent.
 */
public class SuccessRunnable implements Runnable {
    private final ViewReplenishContainer mView;

    public SuccessRunnable(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void run() {
        mView.awaitingLogin = false;
        if (mView.loginRequired) {
            ViewReplenishContainer.submitFrom(mView, mView.inputEdit);
        }
    }
}
