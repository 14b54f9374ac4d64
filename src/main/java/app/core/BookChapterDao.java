package app.core;

public class BookChapterDao {

    private static BookChapterDao sInstance;

    public static synchronized BookChapterDao getInstance() {
        if (sInstance == null) {
            sInstance = new BookChapterDao();
        }
        return sInstance;
    }

    public void delete(String text) {
    }
}
