/*
 * Process-wide mutable settings kept as static fields. NubiaAnalytic.initialize fills the package
 * name, id, key and channel, while the other fields hold defaults for timing, event limits, upload
 * policy and SDK identity.
 */
package cn.dradaria.analytic.sdk;

import cn.dradaria.analytic.util.AppConfig;

import java.util.concurrent.TimeUnit;

public class NubiaConfig
{
    public static String sPackageName;
    public static String sAppId;
    public static String sAppKey;
    public static String sChannel;
    /**
     * Both durations are milliseconds: 3000 here and 30000 for the session timeout.
     */
    public static long sAppBackground = 3 * 1000;
    public static long sSessionTimeout = 30 * 1000;
    public static boolean sIsDebugMode = true;
    public static int sEventCollectNum = 0;
    public static long sEventCollectTime = 0;
    public static long sEventCollectTimeInterval = TimeUnit.DAYS.toMillis(1);
    public static long sServerTimeOffset = 0;
    public static int sMaxEventNum = 3000;
    public static final int DEFAULT_TIME_OUT = 30;
    public static final int MIN_TIME_OUT = 30;
    public static final int MAX_TIME_OUT = 600;

    public static final int MIN_TIME_INTERVAL = 60;
    public static final int MAX_TIME_INTERVAL = 1440;

    public static final int MAX_EVENT_NUM_DEBUG_MODE = 30000;
    public static final int MAX_EVENT_NUM_RELEASE_MODE = 3000;

    public static int sTimeInterval = 3600;
    public static int  sUploadPolicy  = NubiaAnalytic.UPLOAD_POLICY_APP_START;
    public static boolean sUploadOnlyWifi = false;

    public static String sConnectLine = "|";
    public static String sSdkType = "Android";
    public static String sSdkName = "2.0.0";
    public static int sSdkCode = 1;

    static {
        // Runs once at class load, so AppConfig.DEBUG must be set before NubiaConfig is first
        // used, and later changes to the flag do not affect this interval. Debug gives 5 minutes
        // (300000 ms), and release gives one day (86400000 ms).
        if (AppConfig.isDebug()) {
            sEventCollectTimeInterval = TimeUnit.MINUTES.toMillis(1) * 5;// For test
        } else {
            sEventCollectTimeInterval = TimeUnit.DAYS.toMillis(1);
        }
    }

    public interface Rom
    {
        public static final String EVENT_COLLECT_TIME = "event_collect_time";
        public static final String EVENT_COLLECT_NUMBER = "event_collect_number";
        public static final String SERVER_TIME_OFFSET = "server_time_offset";
        public static final String LAST_SEND_APP_VERSION_CODE = "last_send_app_version_code";
    }
}
