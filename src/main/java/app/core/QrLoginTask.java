/*
 * Confirms a QR-code login for the signed-in account by posting the scanned parameters to the
 * account server. toParamMap turns the scanned JSON into a map. startQrLogin adds the user,
 * session and timestamp values, signs them and posts, and the HTTP callback then reports a status
 * code to the listener. Calling cancel sets finished, after which the callbacks do nothing.
 */
package app.core;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码登录
 */

public class QrLoginTask {
    public QrLoginListener listener;
    public HttpPoster httpTask;
    public boolean finished = false;
    public HashMap<String, String> params;

    public QrLoginTask(HashMap<String, String> param) {
        params = param;
    }

    /**
     * Keeps the listener even when params is null or empty; in that case no request is sent. The
     * caller's map is filled in place, and the signature covers the sorted string built before
     * sign is added.
     */
    public void startQrLogin(QrLoginListener l) {
        listener = l;
        if (params == null || params.isEmpty()) {
            return;
        }
        httpTask = new HttpPoster(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int action, Object argObject) {
                // Event 5 carries the response body; event 0 reports status 2.
                switch (action) {
                    case 5:
                        handleResponse((String) argObject);
                        break;
                    case 0:
                        notifyStatus(2);
                        break;
                }
            }
        });
        params.put(ParamKeys.KEY_USER_NAME, Account.getInstance().getUserName());
        params.put(ParamKeys.KEY_SESSION_ID, Account.getInstance().getUserSSID());
        params.put(ParamKeys.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        String str = Util.getSortedParamStr(params);
        String sign = Account.getInstance().signParams(str);
        params.put(ParamKeys.KEY_SIGN, sign);
        httpTask.post(URL.appendURLParam(URL.URL_ACCOUNT_QR_LOGIN), params);
    }

    /**
     * Does not stop the request; it only keeps later results from reaching the listener.
     */
    public void cancel() {
        finished = true;
    }

    private void notifyStatus(int code) {
        if (finished) {
            return;
        }
        if (listener != null) {
            listener.onResult(code);
        }
    }

    /**
     * Code 0 shows a toast and reports 1. Any other code reports nothing, while unparsable JSON or
     * a missing code reports 3.
     */
    private void handleResponse(String response) {
        if (finished) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                APP.showToast(StringResources.QR_LOGIN_SUCCESS);
                if (listener != null) {
                    listener.onResult(1);
                }
            }
        } catch (JSONException e) {
            notifyStatus(3);

        }
    }

    /**
     * 转化二维码参数
     */
    public static final HashMap<String, String> toParamMap(JSONObject prams) {
        // Pairs each name in keys with the same-named string in values; a missing array, object or
        // value drops the whole map and returns null. Example: keys [a,b] with values {a:1,b:2}
        // gives {a=1,b=2}.
        HashMap<String, String> map = null;
        try {
            JSONArray keys = prams.getJSONArray("keys");
            JSONObject values = prams.getJSONObject("values");

            int len = keys == null ? 0 : keys.length();
            map = new HashMap<String, String>();
            for (int i = 0; i < len; i++) {
                String s = keys.getString(i);
                map.put(s, values.getString(s));
            }

        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
            map = null;
        }
        return map;
    }

    public class ParamKeys {
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_SESSION_ID = "session_id";
        public static final String KEY_TIMESTAMP = "timestamp";
        public static final String KEY_SIGN = "sign";
    }
}
