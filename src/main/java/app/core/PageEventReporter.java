package app.core;

import android.os.Bundle;

import org.json.JSONObject;

/** Sends an event of a page with the page it happened on (its type and key) and its point id. */
public class PageEventReporter {
    public static void trackWithPage(String event, JSONObject args, String pointId, String pageType, String pageKey,
                                     Bundle data) {
        try {
            args.put("page_type", pageType);
            args.put("page_key", pageKey);
        } catch (Exception e) {
            return;
        }
        trackEvent(event, args, pointId, data);
    }

    public static void trackEvent(String event, JSONObject args, String pointId, Bundle data) {
        try {
            args.put("point_id", pointId);
            if (data != null) {
                for (String key : data.keySet()) {
                    if (!args.has(key)) {
                        args.put(key, String.valueOf(data.get(key)));
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
        AnalyticsHelper.track2(event, args);
    }
}
