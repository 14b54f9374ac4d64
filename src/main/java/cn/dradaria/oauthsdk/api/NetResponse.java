package cn.dradaria.oauthsdk.api;

import org.json.JSONObject;

/**
 * An OAuth server answer: {"code": int, "message": text, "response": object}. A failed request
 * has code -1.
 */
public class NetResponse {
    private int mCode = -1;
    private String mMessage;
    private JSONObject mResponse;

    public NetResponse(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public NetResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            mCode = json.optInt("code", -1);
            mMessage = json.optString("message");
            mResponse = json.optJSONObject("response");
        } catch (Exception e) {
            mCode = -1;
            mMessage = "json exception";
        }
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject getResponse() {
        return mResponse;
    }

    /** The value under key in "response", or null. */
    public Object get(String key) {
        return mResponse == null ? null : mResponse.opt(key);
    }
}
