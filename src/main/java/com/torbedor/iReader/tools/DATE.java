package com.torbedor.iReader.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formatting and day arithmetic. */
public class DATE {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Current hour without a leading zero, e.g. "8" or "15". */
    public static String getDateH() {
        return format("H", new Date());
    }

    public static String getDateHM() {
        return format("HH:mm", new Date());
    }

    public static String getDateYMD() {
        return getDateYMD(System.currentTimeMillis());
    }

    public static String getDateYMD(long time) {
        return format("yyyy-MM-dd", new Date(time));
    }

    public static String getDateYMDHM(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    public static String getDateYMDHMS(long time) {
        return getDateYMDHMS(new Date(time));
    }

    public static String getDateYMDHMS(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** Compares two yyyy-MM-dd dates: negative, 0 or positive like compareTo. */
    public static int compareYMD(String ymd1, String ymd2) {
        if (ymd1 == null || ymd2 == null) {
            return ymd1 == ymd2 ? 0 : (ymd1 == null ? -1 : 1);
        }
        return ymd1.compareTo(ymd2);
    }

    /** Midnight (local time) of the day that contains time. */
    public static long getDayBegin(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDayOfMillis(long time1, long time2) {
        return getDayBegin(time1) == getDayBegin(time2);
    }

    private static volatile long sServerTimeOffset;
    private static volatile boolean sServerTimeKnown;

    /** The server's clock is now serverTime (ms). */
    public static void setServerTime(long serverTime) {
        sServerTimeOffset = serverTime - System.currentTimeMillis();
        sServerTimeKnown = true;
    }

    /** The current time corrected by the server clock once it is known. */
    public static long getFixedTimeStamp() {
        return sServerTimeKnown ? System.currentTimeMillis() + sServerTimeOffset : System.currentTimeMillis();
    }

    /**
     * Whether now lies in one of the periods "HH:mm-HH:mm" (separated by ',' or ';') in which
     * third-party ads may show.
     */
    public static boolean inThirdAdTime(String periods) {
        if (periods == null || periods.trim().length() == 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (String period : periods.split("[,;]")) {
            String[] ends = period.trim().split("-");
            if (ends.length != 2) {
                continue;
            }
            int start = toMinute(ends[0]);
            int end = toMinute(ends[1]);
            if (start < 0 || end < 0) {
                continue;
            }
            if (start <= end ? (minute >= start && minute <= end) : (minute >= start || minute <= end)) {
                return true;
            }
        }
        return false;
    }

    private static int toMinute(String hm) {
        try {
            String[] parts = hm.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
