package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import java.util.Calendar;

/** Reads push payloads and tells whether pushes may be shown now. */
public class PushParser {

    /** Pushes are not shown between 23:00 and 08:00. */
    private static final int SILENT_START_HOUR = 23;
    private static final int SILENT_END_HOUR = 8;

    /**
     * A push payload: {"pushId", "action", "title", "content", "data", "extral", "invalidTime"}.
     * Returns null when it cannot be read.
     */
    public static PushItem parse(String json, String channel, boolean fromPush) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            PushItem item = new PushItem();
            item.mPushID = obj.optString("pushId", obj.optString("id"));
            item.mPushAction = obj.optString("action");
            item.mPushTitle = obj.optString("title");
            item.mPushContent = obj.optString("content");
            item.mPushData = obj.optString("data");
            item.mPushExtralStr = obj.optString("extral");
            item.mPushInvaidTime = obj.optString("invalidTime");
            return item;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public static PushItem parsePushItem(String json) {
        return parse(json, null, false);
    }

    /** The "url" of a push's data object, or "" when there is none. */
    public static String parseUrlFromData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return new JSONObject(data).optString("url");
        } catch (Exception e) {
            return "";
        }
    }

    /** The client id the push service registered for this device. */
    public static String getYunbaCid() {
        return SPHelper.getInstance().getString("yunba_cid", "");
    }

    public static boolean isNotificationEnabled() {
        return Util.isNotificationEnabled(IreaderApplication.getInstance());
    }

    /** Update notices may be pushed: the user allows notifications and did not turn pushes off. */
    public static boolean isPushEnabled() {
        return isNotificationEnabled() && SPHelper.getInstance().getBoolean("push_enable", true);
    }

    public static boolean isSilentNow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= SILENT_START_HOUR || hour < SILENT_END_HOUR;
    }
}
