package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import java.util.ArrayList;

/** The percent ideas (notes placed by chapter and percent), one row each of IdeaDbManager's idea table, keyed by unique. */
public class IdeaDao {
    private static IdeaDao sInstance;

    public static synchronized IdeaDao getInstance() {
        if (sInstance == null) {
            sInstance = new IdeaDao();
        }
        return sInstance;
    }

    private IdeaDao() {
    }

    /** The ideas' database, idea.db, as IdeaDbManager opens it. */
    private static SQLiteDatabase db() {
        IdeaDbManager manager = IdeaDbManager.getInstance();
        manager.open();
        return manager.mDB;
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
        long id = db().insertWithOnConflict("idea", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (id >= 0) {
            idea.id = id;
        }
        return id;
    }

    public int delete(PercentIdeaBean idea) {
        return db().delete("idea", "unique_key=?", new String[]{idea.unique});
    }

    public int deleteByBookId(long bookId) {
        return db().delete("idea", "book_id=?", new String[]{String.valueOf(bookId)});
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
        Cursor c = db().query("idea", null, where, args, null, null, "chapter_id, percent");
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
