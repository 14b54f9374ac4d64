package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of the read_time table. */
public class ReadTimeDao {
    private static ReadTimeDao sInstance;

    public static synchronized ReadTimeDao getInstance() {
        if (sInstance == null) {
            sInstance = new ReadTimeDao();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return ReadHistoryDbHelper.get().getWritableDatabase();
    }

    private static ContentValues values(ReadTimeInfo info) {
        ContentValues v = new ContentValues();
        v.put("type", info.mType);
        v.put("book_id", info.mBookId);
        v.put("user_name", info.mUserName);
        v.put("format_date", info.mFormatDate);
        v.put("data", info.mData);
        return v;
    }

    public long insert(ReadTimeInfo info) {
        return db().insert("read_time", null, values(info));
    }

    public int update(ReadTimeInfo info) {
        return db().update("read_time", values(info), "id=?", new String[]{String.valueOf(info.mId)});
    }

    public int delete(ReadTimeInfo info) {
        return db().delete("read_time", "id=?", new String[]{String.valueOf(info.mId)});
    }

    public int countByBook(int type, int bookId, String userName) {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM read_time WHERE type=? AND book_id=? AND user_name=?",
                new String[]{String.valueOf(type), String.valueOf(bookId), userName});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public ReadTimeInfo queryByDate(int type, int bookId, String userName, String formatDate) {
        List<ReadTimeInfo> list = query("type=? AND book_id=? AND user_name=? AND format_date=?",
                new String[]{String.valueOf(type), String.valueOf(bookId), userName, formatDate});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ReadTimeInfo> queryByUser(int type, String userName) {
        return query("type=? AND user_name=?", new String[]{String.valueOf(type), userName});
    }

    private List<ReadTimeInfo> query(String where, String[] args) {
        List<ReadTimeInfo> list = new ArrayList<>();
        Cursor c = db().query("read_time", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                ReadTimeInfo info = new ReadTimeInfo();
                info.mId = c.getLong(c.getColumnIndex("id"));
                info.mType = c.getInt(c.getColumnIndex("type"));
                info.mBookId = c.getInt(c.getColumnIndex("book_id"));
                info.mUserName = c.getString(c.getColumnIndex("user_name"));
                info.mFormatDate = c.getString(c.getColumnIndex("format_date"));
                info.mData = c.getString(c.getColumnIndex("data"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
