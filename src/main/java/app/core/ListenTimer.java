package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Counts how long the user listened, per account ("listen_time" preferences), and keeps the last
 * played chapter of each book, where PlayManager.loadLastChapter finds it.
 */
public class ListenTimer extends PlayEventListener {
    private static final String PREF_NAME = "listen_time";

    private long mStartedAt;
    private long mUnsavedMs;

    /**
     * Stores chapter as the book's last played one.
     */
    public static void saveChapter(ChapterBean chapter) {
        if (chapter == null) {
            return;
        }
        String path = BookFormatManager.getInstance().getPathResolver(chapter.mType).getLastChapterPath(chapter.mBookId + "");
        FILE.createDir(path.substring(0, path.lastIndexOf('/') + 1));
        try {
            FILE.writeFile(JSON.toJSONString(chapter).getBytes("UTF-8"), path);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public synchronized void start() {
        if (mStartedAt == 0) {
            mStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (mStartedAt != 0) {
            mUnsavedMs += SystemClock.elapsedRealtime() - mStartedAt;
            mStartedAt = 0;
        }
    }

    /** Listening time not yet added to the account's total, in milliseconds. */
    public synchronized long getUnsavedListenTime() {
        long running = mStartedAt == 0 ? 0 : SystemClock.elapsedRealtime() - mStartedAt;
        return mUnsavedMs + running;
    }

    public synchronized void save() {
        saveFor(Account.getInstance().getUserName());
    }

    private void saveFor(String userName) {
        boolean running = mStartedAt != 0;
        stop();
        if (mUnsavedMs > 0) {
            SharedPreferences prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String key = "total_" + userName;
            prefs.edit().putLong(key, prefs.getLong(key, 0) + mUnsavedMs).apply();
            mUnsavedMs = 0;
        }
        if (running) {
            start();
        }
    }

    /**
     * The time listened so far belongs to the old account.
     */
    public synchronized void onAccountChanged(String oldId, String newId) {
        saveFor(oldId == null ? "" : oldId);
    }
}
