package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

/**
 * The cache of chapter votes, one entry per book and chapter ("bookId_chapter" holding a
 * ChapterVoteBean as JSON), and the page drawn from it at a chapter's end.
 */
public class ReaderCleaner {
    static final String PREF_NAME = "chapter_vote";
    static final long DEF_EXPIRE_SECONDS = 3600;

    static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    /** The cached votes of a chapter, or null. */
    public static ChapterVoteBean getVote(String bookId, String chapter) {
        String value = prefs().getString(bookId + "_" + chapter, null);
        try {
            return value == null ? null : ChapterVoteBean.fromJson(new JSONObject(value));
        } catch (Exception e) {
            return null;
        }
    }

    private static void putVote(String bookId, String chapter, ChapterVoteBean bean) {
        prefs().edit().putString(bookId + "_" + chapter, bean.toJson().toString()).apply();
    }

    /** Stores the server's answer: body maps each chapter to its count, status and this user's vote. */
    public static void saveVoteInfo(JSONObject json, String bookId) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            return;
        }
        long expire = json.optLong("expire", DEF_EXPIRE_SECONDS);
        long now = System.currentTimeMillis();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String chapter = keys.next();
            JSONObject item = body.optJSONObject(chapter);
            if (item == null) {
                continue;
            }
            ChapterVoteBean bean = new ChapterVoteBean();
            bean.status = item.optInt("status", 1);
            bean.count = item.optInt("count");
            int vote = item.optInt("vote");
            bean.liked = vote > 0;
            bean.disliked = vote < 0;
            bean.updateTime = now;
            bean.expireSeconds = expire;
            putVote(bookId, chapter, bean);
        }
    }

    /** Drops the entries that went stale long ago (ten times their freshness). */
    public static void clearExpiredCache() {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            try {
                ChapterVoteBean bean = ChapterVoteBean.fromJson(new JSONObject(String.valueOf(e.getValue())));
                if ((now - bean.updateTime) / 1000L > bean.expireSeconds * 10) {
                    editor.remove(e.getKey());
                }
            } catch (Exception ex) {
                editor.remove(e.getKey());
            }
        }
        editor.apply();
    }

    /** A dislike of this user: votes is {"chapter":"1"} to dislike; the count and the like stay. */
    public static void createVoteStatus(String bookId, String votes, int type) {
        try {
            JSONObject json = new JSONObject(votes);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String chapter = keys.next();
                ChapterVoteBean bean = getVote(bookId, chapter);
                if (bean != null) {
                    bean.disliked = json.optInt(chapter) > 0;
                    putVote(bookId, chapter, bean);
                }
            }
        } catch (Exception e) {
            // a malformed vote changes nothing
        }
    }

    /** The user's vote as the server already has it: only the vote is kept, the count stays. */
    public static void updateVoteStatus(String bookId, String votes, int type) {
        applyVotes(bookId, votes, false);
    }

    private static void applyVotes(String bookId, String votes, boolean count) {
        try {
            JSONObject json = new JSONObject(votes);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String chapter = keys.next();
                boolean like = json.optInt(chapter) > 0;
                ChapterVoteBean bean = getVote(bookId, chapter);
                if (bean == null) {
                    bean = new ChapterVoteBean();
                    bean.status = 1;
                    bean.updateTime = System.currentTimeMillis();
                    bean.expireSeconds = DEF_EXPIRE_SECONDS;
                }
                if (count && like != bean.liked) {
                    bean.count = Math.max(0, bean.count + (like ? 1 : -1));
                }
                bean.liked = like;
                bean.disliked = false;
                putVote(bookId, chapter, bean);
            }
        } catch (Exception e) {
            // a malformed vote changes nothing
        }
    }

    /** The page at a chapter's end that shows the votes and whether this user liked it. */
    public static JNIChapterPatchItem createPatchItem(String voteCount, boolean liked) {
        String html = "<html><body style=\"text-align:center\"><div class=\"vote" + (liked ? " liked" : "") + "\">"
                + voteCount + "</div></body></html>";
        return new JNIChapterPatchItem("chapter_vote", "html", html.getBytes(Charset.forName("UTF-8")));
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
