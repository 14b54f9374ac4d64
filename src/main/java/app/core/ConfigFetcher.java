package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * Fetches the settings of the server and keeps their body where ConfigDataManager reads it.
 */
public class ConfigFetcher {

    public static final String URL_CONFIG = URL.URL_BASE_PHP + "/api/config";

    public void fetchConfig() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType != HttpChannel.EVENT_STRING) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    JSONObject body = json.optJSONObject("body");
                    if (json.optInt("code", -1) == 0 && body != null) {
                        SPHelperTemp.getInstance().setString("config_data", body.toString());
                        ConfigDataManager.getInstance().init();
                    }
                } catch (Exception e) {
                    // the settings kept before stay
                }
            }
        });
        channel.get(URL.appendURLParam(URL_CONFIG));
    }
}
