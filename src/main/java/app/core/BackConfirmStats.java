package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/** Events of the window that asks the reader to stay when leaving a book. */
public class BackConfirmStats {
    public static void reportShow(String bookId, String bookName, String windowId, String windowName) {
        ArrayMap<String, String> map = AutoFlipStats.params(bookId, bookName, "expose");
        map.put("block_type", "window");
        map.put("block_id", windowId);
        map.put("block_name", windowName);
        BEvent.showEvent(map, true, null);
    }

    /** stay: the reader chose to keep reading. */
    public static void reportClick(boolean stay, String bookId, String bookName, String windowId, String windowName,
                                   String buttonName) {
        ArrayMap<String, String> map = AutoFlipStats.params(bookId, bookName, stay ? "stay" : "quit");
        map.put("block_type", "window");
        map.put("block_id", windowId);
        map.put("block_name", windowName);
        map.put("cli_res_name", buttonName);
        BEvent.clickEvent(map, true, null);
    }

    public static void reportQuitReading() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("cli_res_type", "quit_reading");
        BEvent.clickEvent(map, true, null);
    }
}
