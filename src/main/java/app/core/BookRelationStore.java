package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Small per-book values (times, counters) kept under keys that start with the book's id. */
public class BookRelationStore {
    private static BookRelationStore sInstance;
    private final SharedPreferences mPrefs;

    public static synchronized BookRelationStore getInstance() {
        if (sInstance == null) {
            sInstance = new BookRelationStore();
        }
        return sInstance;
    }

    private BookRelationStore() {
        mPrefs = APP.getAppContext().getSharedPreferences("book_relation", APP.getPreferenceMode());
    }

    public long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    public void setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        setLong(key, value);
    }

    public int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    /** Drops the book's relation switches ("bookRelation..." + book id). */
    public void removeRelations(String bookId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.matches("bookRelation(_[A-Za-z]+)?" + java.util.regex.Pattern.quote(bookId))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
