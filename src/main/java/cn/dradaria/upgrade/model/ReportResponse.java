/*
 * Holds a server report reply as code, data and message fields, and offers a static check that
 * parses a raw JSON reply and accepts it only when its code is 0.
 */
package cn.dradaria.upgrade.model;

import android.text.TextUtils;

import cn.dradaria.upgrade.util.Ulog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportResponse {
    private static final String TAG = ReportResponse.class.getSimpleName();
    private int code;
    private String data;
    private String message;

    public ReportResponse() {
    }

    /**
     * Returns false for null or empty input, for unparsable JSON, and when the code or message key
     * is missing, because getInt and getString throw JSONException then. The message of each
     * parsed reply is logged at warn level. For example, {"code":0,"message":"ok"} gives true, and
     * a code of 1 gives false.
     */
    public static boolean isOK(String response) {
        boolean isOK = false;
        if (null != response && !TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJo = new JSONObject(response);
                int code = responseJo.getInt("code");
                String message = responseJo.getString("message");
                Ulog.w(TAG, "response message:" + message);
                if(code == 0){
                    isOK = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Ulog.e(TAG, "ParseJson Error!!!");
            }
        } else {
            Ulog.e(TAG, "Json Null or Empty!!!");
        }

        return isOK;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
