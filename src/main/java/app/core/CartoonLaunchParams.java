package app.core;

import com.torbedor.iReader.tools.LOG;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fee answer for a comic chapter that must be bought: its chapter, fee type, preferred
 * orientation and the buy action (an API command or a half-screen web page).
 */
public class CartoonLaunchParams {
    public int chapterId;
    public int feeType;
    public int orientation;
    public Action action;

    /** info is the fee answer JSON: {"Data": {"Charging": {...}, "DownloadInfo": {...}}}. */
    public CartoonLaunchParams(String info) {
        try {
            JSONObject data = new JSONObject(info).getJSONObject("Data");
            JSONObject charging = data.getJSONObject("Charging");
            feeType = charging.optInt("FeeType");
            orientation = charging.optInt("Orientation");
            JSONObject download = data.optJSONObject("DownloadInfo");
            if (download != null) {
                chapterId = download.optInt("ChapterId", download.optInt("FileId"));
            }
            JSONObject actionJson = charging.optJSONObject("Action");
            if (actionJson != null) {
                action = new Action();
                JSONArray items = actionJson.optJSONArray("Items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject itemJson = items.getJSONObject(i);
                    Action.Item item = new Action.Item();
                    item.type = itemJson.optString("Type");
                    item.value = itemJson.optString("Value");
                    action.items.add(item);
                }
            }
        } catch (Exception e) {
            LOG.E("CartoonLaunchParams", "bad fee info");
        }
    }

    public static class Action {
        public List<Item> items = new ArrayList<>();

        /** type "api_command" orders with value as URL; "half_h5" opens value in the fee page. */
        public static class Item {
            public String type;
            public String value;
        }
    }
}
