package app.core;

/**
 * When and from where the last book was opened, for the reading reports.
 */
public class OpenBookTracker {
    private static long sOpenTime;
    private static String sFrom;

    public static void setOpenInfo(long time, String from) {
        sOpenTime = time;
        sFrom = from;
    }

    public static long getOpenTime() {
        return sOpenTime;
    }

    public static String getFrom() {
        return sFrom;
    }
}
