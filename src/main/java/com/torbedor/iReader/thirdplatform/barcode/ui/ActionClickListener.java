package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.torbedor.iReader.app.APP;

/**
 * Copies the scanned text shown on the result page.
 */
public class ActionClickListener implements View.OnClickListener {
    private final Activity activity;

    public ActionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("content");
        if (content == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
        APP.showToast(android.R.string.copy);
    }
}
