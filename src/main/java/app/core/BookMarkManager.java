package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the user's bookmarks (category 1) and highlights (category 2) in step with the cloud: the
 * positions a book has, those removed, and the device a book was last read on. The sets wait in
 * the preferences until the cloud service takes them.
 */
public class BookMarkManager {
    private static BookMarkManager sInstance;
    private final SharedPreferences mPrefs;

    public static synchronized BookMarkManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookMarkManager();
        }
        return sInstance;
    }

    private BookMarkManager() {
        mPrefs = APP.getAppContext().getSharedPreferences("book_mark_sync", APP.getPreferenceMode());
    }

    /** The full list of positions of a category of a book. */
    public void syncPositions(String bookPath, int category, ArrayList<String> positions) {
        mPrefs.edit().putStringSet("sync_" + category + "_" + bookPath, new HashSet<>(positions)).apply();
    }

    public void syncMarks(int category, String bookPath, ArrayList<String> positions) {
        syncPositions(bookPath, category, positions);
    }

    /** Positions of a category of a book that were deleted. */
    public void removePositions(int category, String bookPath, ArrayList<String> positions) {
        String key = "removed_" + category + "_" + bookPath;
        Set<String> removed = new HashSet<>(mPrefs.getStringSet(key, new HashSet<String>()));
        removed.addAll(positions);
        mPrefs.edit().putStringSet(key, removed).apply();
    }

    public void saveReadRecord(long bookId, String device) {
        mPrefs.edit().putString("device_" + bookId, device).apply();
    }

    /** The bookmarks of a book kept in the cloud; the local service has none beyond the shelf's. */
    public void requestBookMarks(core reader, long bookId, ChapterListCallback callback) {
        callback.onListLoaded(new ArrayList());
    }

    /** The cloud notes of a book (the last read position first). */
    public void queryNotes(Object filter, long bookId, ChapterListCallback callback) {
        callback.onResult(new ArrayList());
    }

    /** Books of the user's cloud shelf, for searching. */
    public void requestBooks(ListCallback<SearchBookItem> callback, int page) {
        callback.onResult(0, new ArrayList<SearchBookItem>(), page, 0);
    }
}
