package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of the read_count table. */
public class ReadCountDao {
    private static ReadCountDao sInstance;

    public static synchronized ReadCountDao getInstance() {
        if (sInstance == null) {
            sInstance = new ReadCountDao();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return ReadHistoryDbHelper.get().getWritableDatabase();
    }

    private static ContentValues values(ReadCountInfo info) {
        ContentValues v = new ContentValues();
        v.put("type", info.mType);
        v.put("book_id", info.mBookId);
        v.put("user_name", info.mUserName);
        v.put("chap_id", info.mChapId);
        v.put("chap_word_count", info.mChapWordCount);
        v.put("data", info.mData);
        return v;
    }

    public long insert(ReadCountInfo info) {
        return db().insert("read_count", null, values(info));
    }

    public int update(ReadCountInfo info) {
        return db().update("read_count", values(info), "id=?", new String[]{String.valueOf(info.mId)});
    }

    public int delete(int type, int bookId, String userName) {
        return db().delete("read_count", "type=? AND book_id=? AND user_name=?",
                new String[]{String.valueOf(type), String.valueOf(bookId), userName});
    }

    public ReadCountInfo queryByChapter(int type, int bookId, String userName, int chapId) {
        List<ReadCountInfo> list = query("type=? AND book_id=? AND user_name=? AND chap_id=?",
                new String[]{String.valueOf(type), String.valueOf(bookId), userName, String.valueOf(chapId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ReadCountInfo> queryByBook(int type, int bookId, String userName) {
        return query("type=? AND book_id=? AND user_name=?", new String[]{String.valueOf(type), String.valueOf(bookId), userName});
    }

    private List<ReadCountInfo> query(String where, String[] args) {
        List<ReadCountInfo> list = new ArrayList<>();
        Cursor c = db().query("read_count", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                ReadCountInfo info = new ReadCountInfo();
                info.mId = c.getLong(c.getColumnIndex("id"));
                info.mType = c.getInt(c.getColumnIndex("type"));
                info.mBookId = c.getInt(c.getColumnIndex("book_id"));
                info.mUserName = c.getString(c.getColumnIndex("user_name"));
                info.mChapId = c.getInt(c.getColumnIndex("chap_id"));
                info.mChapWordCount = c.getInt(c.getColumnIndex("chap_word_count"));
                info.mData = c.getString(c.getColumnIndex("data"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
