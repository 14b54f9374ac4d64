package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/** Loads the server's start-up data, and completes relative urls with the server address. */
public class InitDataManager {

    private static final InitDataManager INSTANCE = new InitDataManager();

    public static InitDataManager getInstance() {
        return INSTANCE;
    }

    /** Requests the start-up configuration; its "body" is kept by ServerConfigManager. */
    public void init() {
        HttpEvent request = new HttpEvent();
        request.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType != HttpEvent.EVENT_STRING) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code", -1) == 0) {
                        ServerConfigManager.getInstance().setConfig(json.optJSONObject("body"));
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        request.execute(URL.appendURLParam(URL.URL_SYS_INIT));
    }

    /** A path ("/api/...") becomes a url on the server; a full url stays as it is. */
    public String buildUrl(String url) {
        // a full address, or a script for the page ("javascript:..."), is not a path of the server
        if (TextUtils.isEmpty(url) || android.net.Uri.parse(url).getScheme() != null) {
            return url;
        }
        return URL.URL_BASE_PHP + (url.startsWith("/") ? "" : "/") + url;
    }

    public String handleUrl(String url) {
        return buildUrl(url);
    }
}
