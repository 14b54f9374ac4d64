package app.core;

/**
 * The notes of the old cloud store, by book id. Its table is dropped at each start.
 */
public class BookNoteDao {

    public static final String TABLE_NAME = "cloud_booknote";

    private static final BookNoteDao INSTANCE = new BookNoteDao();

    public static BookNoteDao getInstance() {
        return INSTANCE;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /** bookIds: one id or several joined by ",". */
    public void delete(String bookIds) {
        BookMarkDao.deleteByBookIds(TABLE_NAME, bookIds);
    }

    public void delete(int bookId) {
        delete(String.valueOf(bookId));
    }
}
