package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.view.View;

/**
 * Closes the page.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
