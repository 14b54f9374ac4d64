package com.dradaria.da.sdk;

import org.json.JSONObject;

/**
 * Hands the results of ReYun requests back to the core.
 */
public class CallbackAdapter implements ReYunCallback {
    private final ReYunCore mCore;

    public CallbackAdapter(ReYunCore core) {
        mCore = core;
    }

    @Override
    public void onSuccess() {
        mCore.onRequestsDone();
    }

    @Override
    public void onResult(String url, JSONObject result) {
        mCore.onRequestResult(url, result);
    }
}
