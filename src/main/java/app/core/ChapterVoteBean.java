package app.core;

import org.json.JSONObject;

/** The votes of one chapter: how many liked it, what this user voted, and how fresh it is. */
public class ChapterVoteBean {
    /** 0: voting is off for the chapter. */
    public int status;
    public int count;
    public boolean liked;
    public boolean disliked;
    /** When the votes were fetched (ms), and how long they stay fresh (s). */
    public long updateTime;
    public long expireSeconds;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("count", count);
            json.put("liked", liked);
            json.put("disliked", disliked);
            json.put("updateTime", updateTime);
            json.put("expireSeconds", expireSeconds);
        } catch (Exception e) {
            // all values are plain numbers and booleans
        }
        return json;
    }

    public static ChapterVoteBean fromJson(JSONObject json) {
        ChapterVoteBean bean = new ChapterVoteBean();
        bean.status = json.optInt("status", 1);
        bean.count = json.optInt("count");
        bean.liked = json.optBoolean("liked");
        bean.disliked = json.optBoolean("disliked");
        bean.updateTime = json.optLong("updateTime");
        bean.expireSeconds = json.optLong("expireSeconds");
        return bean;
    }
}
