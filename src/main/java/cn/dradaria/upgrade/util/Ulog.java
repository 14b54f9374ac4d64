package cn.dradaria.upgrade.util;

/**
 * Warning and error log of the upgrade SDK; the same sink as NuLog.
 */
public class Ulog {
    public static void w(String tag, String msg) {
        NuLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        NuLog.e(tag, msg);
    }
}
