package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONObject;

/**
 * A comment was published under id: the books are stamped with it, the listener gets the result
 * and the panel is emptied for the next one.
 */
public class SubmitSuccessRunnable implements Runnable {
    private final SubmitResultListener mResult;
    private final String mId;
    private final JSONObject mPublishResult;

    public SubmitSuccessRunnable(SubmitResultListener result, String id, JSONObject publishResult) {
        mResult = result;
        mId = id;
        mPublishResult = publishResult;
    }

    @Override
    public void run() {
        ViewReplenishContainer view = mResult.container;
        view.applyCmntId(mId);
        if (view.listener != null) {
            view.listener.onSubmitted(mPublishResult, view.flags, ViewReplenishContainer.getSelectedBooksJson(view));
        }
        mResult.text.setText("");
        view.clear();
        ViewReplenishContainer.resetSubmitState(view);
    }
}
