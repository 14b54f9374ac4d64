package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/** Sends an operation log (opening a book and the like) under its field name. */
public class ReportManager {
    public static void report(Object field, Map<String, String> params) {
        BEvent.event(String.valueOf(field), params);
    }
}
