package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Login for a comment failed or was cancelled: the comment stays in the input, unsent.
 */
public class FailureRunnable implements Runnable {
    private final ViewReplenishContainer mView;

    public FailureRunnable(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void run() {
        mView.awaitingLogin = false;
        ViewReplenishContainer.resetSubmitState(mView);
    }
}
