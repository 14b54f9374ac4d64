package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/**
 * Reports a click event with the usual page and click fields, plus any extra fields.
 */
public class EventStats {

    public static void reportEvent(String pageType, String pageName, String pageKey, String cliResType,
                                   String cliResName, String cliResId, String blockType, Map<String, String> extras) {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", cliResType);
        map.put("cli_res_name", cliResName);
        map.put("cli_res_id", cliResId);
        map.put("block_type", blockType);
        if (extras != null) {
            map.putAll(extras);
        }
        BEvent.clickEvent(map, true, null);
    }
}
