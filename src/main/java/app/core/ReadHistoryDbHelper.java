package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

/** The database of reading statistics: time read per day and parts read per chapter. */
class ReadHistoryDbHelper extends SQLiteOpenHelper {
    private static ReadHistoryDbHelper sInstance;

    static synchronized ReadHistoryDbHelper get() {
        if (sInstance == null) {
            sInstance = new ReadHistoryDbHelper();
        }
        return sInstance;
    }

    private ReadHistoryDbHelper() {
        super(APP.getAppContext(), "read_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS read_time (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
                + "book_id INTEGER, user_name TEXT, format_date TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS read_count (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
                + "book_id INTEGER, user_name TEXT, chap_id INTEGER, chap_word_count INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
