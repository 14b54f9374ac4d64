package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * The database of the user's ideas (notes on books), in the folder prePath or, when it is empty,
 * among the app's databases.
 */
public class IdeaDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "idea.db";
    public static final int DB_VERSION = 1;

    public IdeaDbHelper(String prePath) {
        super(IreaderApplication.getInstance(), (prePath == null ? "" : prePath) + DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS idea (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER,"
                + " unique_key TEXT UNIQUE, position_s TEXT, position_e TEXT, summary TEXT, remark TEXT,"
                + " style INTEGER, circle_id TEXT, chapter_id INTEGER, chapter_name TEXT, percent REAL, note_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
