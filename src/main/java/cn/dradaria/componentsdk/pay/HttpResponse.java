package cn.dradaria.componentsdk.pay;

import org.json.JSONObject;

public class HttpResponse {
    private final byte[] mBody;

    public HttpResponse(byte[] body) {
        mBody = body;
    }

    public String getBodyString() {
        try {
            return mBody == null ? "" : new String(mBody, PayConstants.charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    /** Null when the body is not a JSON object. */
    public JSONObject getResponseJSONObject() {
        try {
            return new JSONObject(getBodyString());
        } catch (Exception e) {
            return null;
        }
    }
}
