package app.core;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the message centre to path on the server, signed with the account. request()
 * answers an ApiResult whose body is the JSON body; requestString() the raw text.
 */
public class MessageRequest {

    private HttpEvent send(String path, Map<String, String> params, HttpEventListener listener) {
        Map<String, String> all = new HashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        all.put("usr", Account.getInstance().getUserName());
        AccountLogin.signWithAccount(all);
        String url = path.startsWith("http") ? path : URL.URL_BASE_PHP + (path.startsWith("?") ? "/" : "") + path;
        HttpEvent request = new HttpEvent();
        request.setOnHttpEventListener(listener);
        request.sendGet(URL.appendURLParam(url), all);
        return request;
    }

    public void request(String path, Map<String, String> params, final ActionCallback<Object> callback) {
        send(path, params, new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (callback == null) {
                    return;
                }
                if (eventType != HttpEvent.EVENT_STRING) {
                    callback.onActionFailed(data);
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    ApiResult<Object> result = new ApiResult<Object>();
                    result.code = json.optInt("code", -1);
                    result.msg = json.optString("msg");
                    result.body = json.opt("body");
                    callback.onActionSuccess(result);
                } catch (Exception e) {
                    callback.onActionFailed(data);
                }
            }
        });
    }

    public void requestString(String path, final ActionCallback<String> callback) {
        send(path, null, new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (callback == null) {
                    return;
                }
                if (eventType == HttpEvent.EVENT_STRING) {
                    callback.onActionSuccess((String) data);
                } else {
                    callback.onActionFailed(null);
                }
            }
        });
    }
}
