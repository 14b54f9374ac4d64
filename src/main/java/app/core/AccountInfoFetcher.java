package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Fetches the logged-in user's account info ({"code", "msg", "body": {"phone", ...}}) and reports
 * it on the main thread: "errno" is the code, the body's values are copied into the bundle.
 */
public class AccountInfoFetcher {

    private AccountQueryCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setAccountQueryCallback(AccountQueryCallback callback) {
        this.callback = callback;
    }

    public void getAccountInfo() {
        final AccountQueryCallback cb = callback;
        if (cb != null) {
            cb.onStart();
        }
        HttpEvent request = new HttpEvent();
        request.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                final Bundle bundle = new Bundle();
                boolean success = false;
                if (eventType == HttpEvent.EVENT_STRING) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        int code = json.optInt("code", -1);
                        bundle.putInt("errno", code);
                        bundle.putString("msg", json.optString("msg"));
                        JSONObject body = json.optJSONObject("body");
                        if (body != null) {
                            java.util.Iterator<String> keys = body.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                bundle.putString(key, body.optString(key));
                            }
                        }
                        success = code == 0;
                    } catch (Exception e) {
                        LOG.e(e);
                        bundle.putInt("errno", -1);
                    }
                } else {
                    bundle.putInt("errno", -1);
                }
                final boolean ok = success;
                if (cb != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onQueryResult(ok, bundle);
                        }
                    });
                }
            }
        });
        request.execute(URL.appendURLParam(URL.URL_USER_INFO));
    }
}
