package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import java.util.ArrayList;

/** The percent ideas (notes placed by chapter and percent), one row each, keyed by unique. */
public class IdeaDao {
    private static IdeaDao sInstance;
    private final SQLiteOpenHelper mHelper;

    public static synchronized IdeaDao getInstance() {
        if (sInstance == null) {
            sInstance = new IdeaDao();
        }
        return sInstance;
    }

    private IdeaDao() {
        mHelper = new SQLiteOpenHelper(APP.getAppContext(), "percent_idea.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS percent_idea (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, "
                        + "unique_key TEXT UNIQUE, position_s TEXT, position_e TEXT, summary TEXT, remark TEXT, style INTEGER, "
                        + "circle_id TEXT, chapter_id INTEGER, chapter_name TEXT, percent REAL, note_type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds the idea, or replaces the stored one with the same unique key; returns its row id. */
    public long insert(PercentIdeaBean idea) {
        ContentValues v = new ContentValues();
        v.put("book_id", idea.bookId);
        v.put("unique_key", idea.unique);
        v.put("position_s", idea.positionS);
        v.put("position_e", idea.positionE);
        v.put("summary", idea.summary);
        v.put("remark", idea.remark);
        v.put("style", idea.style);
        v.put("circle_id", idea.circle_id);
        v.put("chapter_id", idea.chapterId);
        v.put("chapter_name", idea.chapterName);
        v.put("percent", idea.percent);
        v.put("note_type", idea.noteType);
        long id = mHelper.getWritableDatabase().insertWithOnConflict("percent_idea", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (id >= 0) {
            idea.id = id;
        }
        return id;
    }

    public int delete(PercentIdeaBean idea) {
        return mHelper.getWritableDatabase().delete("percent_idea", "unique_key=?", new String[]{idea.unique});
    }

    public int deleteByBookId(long bookId) {
        return mHelper.getWritableDatabase().delete("percent_idea", "book_id=?", new String[]{String.valueOf(bookId)});
    }

    public PercentIdeaBean query(String unique) {
        ArrayList<PercentIdeaBean> list = query("unique_key=?", new String[]{unique});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<PercentIdeaBean> queryByBookId(long bookId) {
        return query("book_id=?", new String[]{String.valueOf(bookId)});
    }

    private ArrayList<PercentIdeaBean> query(String where, String[] args) {
        ArrayList<PercentIdeaBean> list = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query("percent_idea", null, where, args, null, null, "chapter_id, percent");
        try {
            while (c.moveToNext()) {
                PercentIdeaBean idea = new PercentIdeaBean();
                idea.id = c.getLong(c.getColumnIndex("id"));
                idea.bookId = c.getLong(c.getColumnIndex("book_id"));
                idea.unique = c.getString(c.getColumnIndex("unique_key"));
                idea.positionS = c.getString(c.getColumnIndex("position_s"));
                idea.positionE = c.getString(c.getColumnIndex("position_e"));
                idea.summary = c.getString(c.getColumnIndex("summary"));
                idea.remark = c.getString(c.getColumnIndex("remark"));
                idea.style = c.getLong(c.getColumnIndex("style"));
                idea.circle_id = c.getString(c.getColumnIndex("circle_id"));
                idea.chapterId = c.getInt(c.getColumnIndex("chapter_id"));
                idea.chapterName = c.getString(c.getColumnIndex("chapter_name"));
                idea.percent = c.getDouble(c.getColumnIndex("percent"));
                idea.noteType = c.getInt(c.getColumnIndex("note_type"));
                list.add(idea);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
