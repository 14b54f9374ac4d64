package app.core;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The history of pages the user left (JavascriptAction get/add/deleteHistory), newest first,
 * kept as a JSON array in SPHelper. Entries: {"id", "url", "tab", "time"}.
 */
public class ExitManager {
    private static final String KEY = "web_exit_history";
    private static final int MAX = 100;
    private static final ExitManager INSTANCE = new ExitManager();

    public static ExitManager getInstance() {
        return INSTANCE;
    }

    private JSONArray load() {
        try {
            return new JSONArray(SPHelper.getInstance().getString(KEY, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray array) {
        SPHelper.getInstance().setString(KEY, array.toString());
    }

    /** One page (1-based) of pageSize entries: {"total": n, "list": [...]}. */
    public synchronized String list(int page, int pageSize) {
        JSONArray all = load();
        JSONArray part = new JSONArray();
        int size = pageSize > 0 ? pageSize : all.length();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        for (int i = from; i < all.length() && i < from + size; i++) {
            part.put(all.opt(i));
        }
        JSONObject result = new JSONObject();
        try {
            result.put("total", all.length());
            result.put("list", part);
        } catch (Exception ignored) {
        }
        return result.toString();
    }

    public synchronized void add(String url, int tabIndex) {
        if (url == null || url.length() == 0) return;
        JSONArray old = load();
        JSONArray array = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            int id = 1;
            for (int i = 0; i < old.length(); i++) {
                id = Math.max(id, old.getJSONObject(i).optInt("id") + 1);
            }
            entry.put("id", id);
            entry.put("url", url);
            entry.put("tab", tabIndex);
            entry.put("time", System.currentTimeMillis());
            array.put(entry);
            // A page visited again moves to the front instead of being listed twice.
            for (int i = 0; i < old.length() && array.length() < MAX; i++) {
                JSONObject item = old.getJSONObject(i);
                if (!url.equals(item.optString("url"))) array.put(item);
            }
        } catch (Exception ignored) {
        }
        save(array);
    }

    public synchronized void delete(int id) {
        JSONArray old = load();
        JSONArray array = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject item = old.optJSONObject(i);
            if (item != null && item.optInt("id") != id) array.put(item);
        }
        save(array);
    }

    public synchronized void deleteAll() {
        save(new JSONArray());
    }
}
