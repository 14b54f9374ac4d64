package com.torbedor.iReader.thirdAuthor;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the intent that returns from a payment-app share to the page that waits for it. The
 * Alipay share SDK is not part of this build, so no answer can be read from the intent, and the
 * page closes.
 */
public class ShareIntentDispatcher {
    private static ShareIntentDispatcher sInstance;

    public static synchronized ShareIntentDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ShareIntentDispatcher();
        }
        return sInstance;
    }

    public void handleIntent(Intent intent, Activity activity) {
        activity.finish();
    }
}
