package app.core;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/** The "me" tab was shown: reported as a page show. */
public class MineTabHelper {

    public static void onShow(Activity activity) {
        if (activity == null) {
            return;
        }
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", "mine");
        map.put("page_name", "我的");
        BEvent.showEvent(map, true, null);
    }
}
