package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * Removes the picked book from the comment.
 */
public class DeleteClickListener implements View.OnClickListener {
    private final ViewReplenishContainer mView;

    public DeleteClickListener(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        mView.clear();
        mView.updateSubmitState();
        mView.notifyListenerCleared();
    }
}
