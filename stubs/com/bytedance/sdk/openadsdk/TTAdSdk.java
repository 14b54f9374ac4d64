// Stand-in for Pangle's entry (closed SDK, ByteDance repository only). There is no ad network
// here: init always fails, and getAdManager stays null.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            callback.fail(4000, "Pangle SDK is not available");
        }
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
