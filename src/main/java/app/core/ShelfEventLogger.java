package app.core;

import android.support.v4.util.ArrayMap;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Statistics of shelf actions (open, delete, ...) and where they were started from.
 */
public class ShelfEventLogger {
    public static void log(String action, String bookId, String bookName, String type, String value, String from) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("cli_res_type", action);
        map.put("cli_res_id", bookId);
        map.put("cli_res_name", bookName);
        map.put("type", type);
        map.put("value", value);
        map.put("from", from);
        BEvent.clickEvent(map, true, null);
    }
}
