package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

/**
 * Events of the first-run category picker: shown, and what was picked.
 */
public class EventLogger {
    public static void logShow(String page) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        BEvent.event("select_category_show", map);
    }

    public static void logSelect(String page, String selection) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("select", selection);
        BEvent.event("select_category_click", map);
    }
}
