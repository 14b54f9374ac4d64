package app.core;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;

/**
 * The JSON bodies of the audio fee requests.
 */
public class PlayRequestBuilder {

    /**
     * One request for chapters of an album or audio book; extras are passed on as they are.
     */
    public static String build(int type, int albumId, List<Integer> chapterIds, boolean isBatch, Bundle extras, int quality) {
        JSONObject json = new JSONObject();
        try {
            json.put("reqType", type);
            json.put("id", albumId);
            StringBuilder ids = new StringBuilder();
            if (chapterIds != null) {
                for (Integer id : chapterIds) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(id);
                }
            }
            json.put("programIds", ids.toString());
            json.put("batch", isBatch ? 1 : 0);
            json.put("quality", quality);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    json.put(key, String.valueOf(extras.get(key)));
                }
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return json.toString();
    }

    /**
     * The token-only request for one chapter in the given quality (0 normal, 1 high).
     */
    public static String buildFeeBody(int type, int bookId, int chapterId, int quality) {
        JSONObject json = new JSONObject();
        try {
            json.put("reqType", type);
            json.put("id", bookId);
            json.put("programId", chapterId);
            json.put("quality", quality);
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return json.toString();
    }
}
