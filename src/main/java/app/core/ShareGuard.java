package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGuard {
    private static boolean mShareBlocked;

    public static JSONObject buildWebShareObject(String text, String text1, String text2, String text3, String text4, String text5) {
        return null;
    }

    public static boolean isShareBlocked() {
        return mShareBlocked;
    }

    /** A link share in the form the share panel reads (ShareUtil.parseShareData). */
    public static JSONObject buildShareJson(String title, String content, String url, String imageUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("Title", title);
            json.put("Content", content);
            json.put("Url", url);
            json.put("ImgUrl", imageUrl);
        } catch (JSONException e) {
            // the keys are not null
        }
        return json;
    }
}
