/*
 * Helpers for interval checks, app version lookup and loading stored counters into NubiaConfig
 * statics. checkTime compares the current time with a millisecond timestamp kept in the common
 * preference file. stopOverDo and updateNubiaConfigParams build on checkTime, and writeTime stores
 * a new mark.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dradaria.analytic.sdk.NubiaConfig;

public class CommonUtils {
    public static final String TAG = "CommonUtils";

    /**
     * Returns whether at least dstTime milliseconds have passed since the stored time. With
     * nothing stored, the default 0 makes delta the full epoch time, so the check passes. Example:
     * stored 1000, now 4000 and dstTime 5000 give delta 3000 and false.
     */
    public static boolean checkTime(Context context, String time,
                                         long dstTime) {
        long lastTime = PrefEditor.readCommonLong(context, time,0);
        long delta = System.currentTimeMillis()
                - lastTime;
        NeoLog.e(TAG,"checkTime-delta:" + delta + " dstTime:" + dstTime);
        // A negative delta means the stored time is ahead of the clock. It is reset to now, and
        // this call still returns false for any non-negative dstTime.
        if (delta < 0) {
            writeTime(context, time,System.currentTimeMillis());
        }

        return (delta >= dstTime);
    }

    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static void getServerTimeOffset(Context context) {
        NubiaConfig.sServerTimeOffset = SharedPreferEditor.getServerTimeOffset(context);
    }

    public static String getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            StringBuilder version = new StringBuilder();
            version.append(pi.versionCode).append("\n");
            version.append(pi.versionName);
            return version.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true while the interval has not passed. Otherwise it records now as the new mark and
     * returns false, so only the first of repeated calls after each interval gets false.
     */
    public static boolean stopOverDo(Context context,String time,
                                     long dstTime) {
        if(!checkTime(context, time, dstTime)){
            return true;
        }
        writeTime(context, time, System.currentTimeMillis());

        return false;
    }

    public static void updateNubiaConfigParams(Context context) {
        long startTime = System.currentTimeMillis();

        // This key matches the one SharedPreferEditor uses for the event collect time, so the
        // check reads the same entry that is reset below.
        if (checkTime(context, "event_collect_time",
                NubiaConfig.sEventCollectTimeInterval)) {
            SharedPreferEditor.setEventCollectNumber(context, 0);
            SharedPreferEditor.setEventCollectTime(context,System.currentTimeMillis());
            NubiaConfig.sEventCollectNum = 0;
            NeoLog.e(TAG, "event collect time is exceed,so reset time");
        } else {
            NubiaConfig.sEventCollectNum = SharedPreferEditor.getEventCollectNumber(context);
        }

        // This read runs after the possible reset and so picks up the new time, because apply
        // updates the in-memory preferences at once.
        NubiaConfig.sEventCollectTime = SharedPreferEditor.getEventCollectTime(context);

        long costTime = System.currentTimeMillis() - startTime;
        NeoLog.i(TAG,"updateNubiaConfig sEventCollectNum:" + NubiaConfig.sEventCollectNum
                + ",NubiaConfig.sEventCollectTime:" + NubiaConfig.sEventCollectTime + " COST time:"
                + costTime);
    }

    public static void writeTime(Context context, String EventTime,long eventTimeStamp) {
        PrefEditor.writeCommonLong(context, EventTime,eventTimeStamp);
    }
}
