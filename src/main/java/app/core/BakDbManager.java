package app.core;

public class BakDbManager {
    private static boolean mEnabled;
    private static boolean mReady;

    public static boolean isEnabled() {
        return mEnabled;
    }

    public static void onDialogShown() {
    }

    public static void onShow() {
    }

    public static boolean isReady() {
        return mReady;
    }

    public static void reportShow(String text, String text1, String text2, Object obj) {
    }

    public static Object reportClick(boolean enable, String text, String text2, String text3, Object obj, String text5) {
        return null;
    }
}
