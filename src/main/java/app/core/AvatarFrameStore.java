package app.core;

import com.torbedor.iReader.account.Account;

import org.json.JSONObject;

/**
 * The user's avatar frame as cached: under a key per user, as the server's JSON (id, url, expire
 * time in ms, disabled).
 */
public class AvatarFrameStore {
    public static String getCacheKey() {
        return "avatar_frame_" + Account.getInstance().getUserName();
    }

    /** The frame in json; an empty one when json cannot be read. */
    public static CachedValue parse(String json) {
        CachedValue value = new CachedValue();
        value.reset();
        try {
            JSONObject obj = new JSONObject(json);
            value.key = obj.optString("id", null);
            value.frameUrl = obj.optString("url", "");
            value.expireTime = obj.optLong("expireTime", 0L);
            value.disabled = obj.optBoolean("disabled", false);
        } catch (Exception e) {
            value.reset();
        }
        return value;
    }
}
