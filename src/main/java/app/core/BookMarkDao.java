package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * The bookmarks of the old cloud store, by book id. Its table is dropped at each start.
 */
public class BookMarkDao {

    public static final String TABLE_NAME = "cloud_bookmark";

    private static final BookMarkDao INSTANCE = new BookMarkDao();

    public static BookMarkDao getInstance() {
        return INSTANCE;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /** bookIds: one id or several joined by ",". */
    public void delete(String bookIds) {
        deleteByBookIds(TABLE_NAME, bookIds);
    }

    public void delete(int bookId) {
        delete(String.valueOf(bookId));
    }

    /**
     * Deletes the rows of bookIds from table (which may be gone already).
     */
    static void deleteByBookIds(String table, String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        String[] ids = bookIds.split(",");
        StringBuilder where = new StringBuilder("bookid in (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            ids[i] = ids[i].trim();
        }
        where.append(')');
        try {
            DBAdapter.getInstance().getDatabase().delete(table, where.toString(), ids);
        } catch (Exception e) {
            // no such table
        }
    }
}
