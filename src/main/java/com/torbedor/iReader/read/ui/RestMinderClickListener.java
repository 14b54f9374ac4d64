package com.torbedor.iReader.read.ui;

import android.view.View;

/** The close button of the rest reminder. */
public class RestMinderClickListener implements View.OnClickListener {
    private final Activity_RestMinder mActivity;

    public RestMinderClickListener(Activity_RestMinder activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        RestMinderHandler.close(mActivity);
    }
}
