package app.core;

import android.support.v4.util.ArrayMap;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Click statistics of shelf actions, handed to BEvent.
 */
public class EventReporter {
    public static void reportClick(String resType, String resId, String resName, String blockType, String blockName,
            String position) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("cli_res_type", resType);
        map.put("cli_res_id", resId);
        map.put("cli_res_name", resName);
        map.put("block_type", blockType);
        map.put("block_name", blockName);
        map.put("cli_res_pos", position);
        BEvent.clickEvent(map, true, null);
    }
}
