package app.core;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Chapter votes of the reader, kept in the vote cache of {@link ReaderCleaner} under
 * "bookId_chapter". A bean handed out by {@link #getVote} remembers its key, so that
 * {@link #save} can write it back after the caller changed it.
 */
public class BookStatsHelper {
    private static final Map<ChapterVoteBean, String> sKeys = new WeakHashMap<ChapterVoteBean, String>();

    /** True when the chapter's votes are cached and still fresh. */
    public static boolean hasCache(String bookId, int chapter) {
        ChapterVoteBean bean = ReaderCleaner.getVote(bookId, String.valueOf(chapter));
        if (bean == null) {
            return false;
        }
        long ageSeconds = (System.currentTimeMillis() - bean.updateTime) / 1000L;
        return bean.expireSeconds <= 0 || ageSeconds <= bean.expireSeconds;
    }

    public static ChapterVoteBean getVote(String bookId, String chapter) {
        ChapterVoteBean bean = ReaderCleaner.getVote(bookId, chapter);
        if (bean != null) {
            synchronized (sKeys) {
                sKeys.put(bean, bookId + "_" + chapter);
            }
        }
        return bean;
    }

    /** Drops entries that went stale long ago, before a new one is written. */
    public static void prepare() {
        try {
            ReaderCleaner.clearExpiredCache();
        } catch (Exception e) {
            // the cache is only an optimisation
        }
    }

    /** Writes back a bean obtained from {@link #getVote}; other beans have no key and are ignored. */
    public static void save(ChapterVoteBean bean) {
        if (bean == null) {
            return;
        }
        String key;
        synchronized (sKeys) {
            key = sKeys.get(bean);
        }
        if (key != null) {
            ReaderCleaner.prefs().edit().putString(key, bean.toJson().toString()).apply();
        }
    }

    /** Drops every cached chapter vote of the book. */
    public static void clearStats(String bookId) {
        if (bookId == null) {
            return;
        }
        SharedPreferences sp = ReaderCleaner.prefs();
        SharedPreferences.Editor editor = sp.edit();
        String prefix = bookId + "_";
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void remove(String bookId) {
        clearStats(bookId);
    }
}
