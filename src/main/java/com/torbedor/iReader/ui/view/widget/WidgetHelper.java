package com.torbedor.iReader.ui.view.widget;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/** Small helpers of the widgets. */
public class WidgetHelper {

    public static void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            APP.showToast(message);
        }
    }
}
