package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Sends a click event with its JSON properties, the page id and where the page was opened from.
 */
public class AnalyticsResponder {

    public static void onEvent(String event, JSONObject properties, String pageId, String source) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, properties.optString(key));
            }
        }
        params.put("page_id", pageId);
        params.put("source", source);
        BEvent.event(event, params);
    }
}
