/*
 * Turns the outcome of one authentication attempt into JSON text and passes it to the stored
 * ResultCallback. onSuccess and onFailure build objects with resultCode 0 or 1, and
 * failWithMessage is onFailure with an empty traceId. After a delivered result the callback is
 * nulled, so later calls return at once. Any Throwable goes to ExceptionHandler instead of the
 * caller.
 */
package com.mobile.auth.session;

import android.text.TextUtils;

import com.mobile.auth.callback.ResultCallback;
import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.util.Logger;

import org.json.JSONObject;

public class AuthResultDispatcher {

    /**
     * Null means nothing is pending: either no callback was set or a result was already delivered.
     */
    public ResultCallback callback = null;

    /**
     * To set the callback.
     *
     * @param callback The callback object.
     */
    public void setCallback(ResultCallback callback) {
        try {
            this.callback = callback;
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * To fail with a message.
     *
     * @param msg The failure message.
     */
    public void failWithMessage(String msg) {
        try {
            onFailure(msg, "");
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * To succeed with result msg and data.
     *
     * @param msg Success message.
     * @param data Success data as JSON text.
     */
    public void onSuccess(String msg, String data) {
        try {
            if (callback == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject();
                result.put("resultCode", 0);
                result.put("resultMsg", msg);
                // Non-empty data must be JSON object text so it nests as an object. Invalid text
                // throws JSONException, which is only logged, so the callback is not invoked and
                // stays set.
                result.put("resultData", TextUtils.isEmpty(data) ? "" : new JSONObject(data));
                result.put("operatorType", "");
                callback.onResult(result.toString());
                // Cleared only after onResult returns, here and in onFailure, so an exception from
                // the callback leaves it set for a further call.
                callback = null;
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * To fail with result msg and data.
     *
     * @param msg Failure message.
     * @param traceId Failure traceId or data
     */
    public void onFailure(String msg, String traceId) {
        try {
            if (callback == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject();
                result.put("resultCode", 1);
                result.put("resultMsg", msg);
                result.put("resultData", "");
                // Unlike the success object, this one carries traceId and always has an empty
                // resultData.
                result.put("traceId", traceId);
                result.put("operatorType", "");
                callback.onResult(result.toString());
                callback = null;
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }
}
