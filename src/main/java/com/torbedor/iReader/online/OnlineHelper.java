package com.torbedor.iReader.online;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the online pages.
 */
public class OnlineHelper {

    /**
     * The payment result handed to the fee page: code -9000 is cancelled by the user, -8000 failed.
     */
    public static String getPayResultJson(int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", code == -9000 ? "cancel" : "fail");
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
        return json.toString();
    }
}
