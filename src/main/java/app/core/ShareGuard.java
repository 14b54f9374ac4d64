package app.core;

import org.json.JSONObject;

public class ShareGuard {
    private static boolean mShareBlocked;

    public static JSONObject buildWebShareObject(String text, String text1, String text2, String text3, String text4, String text5) {
        return null;
    }

    public static boolean isShareBlocked() {
        return mShareBlocked;
    }

    public static JSONObject buildShareJson(String text, String text1, String text2, String text3) {
        return null;
    }
}
