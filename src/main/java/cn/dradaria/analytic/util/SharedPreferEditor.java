/*
 * Named getters and setters for four keys in the common preference file, all routed through
 * PrefEditor's Common methods. Missing values read as 0, except the last sent app version code,
 * which falls back to DEFAULT_APP_VERSION_CODE (1).
 */
package cn.dradaria.analytic.util;

import android.content.Context;

public class SharedPreferEditor {
    private static final String EVENT_COLLECT_NUMBER = "event_collect_number";
    /**
     * This is the same string CommonUtils.updateNubiaConfigParams passes to checkTime, so the
     * interval check and these accessors share one entry.
     */
    private static final String EVENT_COLLECT_TIME = "event_collect_time";
    private static final String LAST_SEND_APP_VERSION_CODE = "last_send_app_version_code";
    private static final String SERVER_TIME_OFFSET = "server_time_offset";

    public static int getEventCollectNumber(Context context) {
        return PrefEditor.readCommonInt(context, EVENT_COLLECT_NUMBER,0);
    }

    public static long getEventCollectTime(Context context) {
        return PrefEditor.readCommonLong(context,EVENT_COLLECT_TIME,0);
    }

    public static int getLastSendAppVersionCode(Context context) {
        return PrefEditor.readCommonInt(context,LAST_SEND_APP_VERSION_CODE,Consts.DEFAULT_APP_VERSION_CODE);
    }

    /**
     * CommonUtils.getServerTimeOffset copies this value into NubiaConfig.sServerTimeOffset.
     */
    public static long getServerTimeOffset(Context context) {
        return PrefEditor.readCommonLong(context,SERVER_TIME_OFFSET,0);
    }

    /**
     * The count is stored as an int, so it must also be read with the int getter.
     */
    public static void setEventCollectNumber(Context context, int eventCollectNumber) {
        PrefEditor.writeCommonInt(context, EVENT_COLLECT_NUMBER,eventCollectNumber);
    }

    public static void setEventCollectTime(Context context, long eventCollectTime) {
        PrefEditor.writeCommonLong(context,EVENT_COLLECT_TIME,eventCollectTime);
    }

    public static void setLastSendAppVersionCode(Context context, int lastAppVersionCode) {
        PrefEditor.writeCommonInt(context,LAST_SEND_APP_VERSION_CODE,lastAppVersionCode);
    }

    public static void setServerTimeOffset(Context context, long timeOffset) {
        PrefEditor.writeCommonLong(context,SERVER_TIME_OFFSET,timeOffset);
    }
}
