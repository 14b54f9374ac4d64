package com.torbedor.net;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer of a request: the body as text, the message that goes with it, and the body parsed
 * by the request (raw).
 */
public class NetResponse {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public int code;
    public String body;
    public String msg;
    public Object raw;

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
