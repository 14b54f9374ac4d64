package app.core;

/** The book open in the reader. */
public class BookManager {
    private static BookManager sInstance;
    private int mCurrentBookId;

    public static synchronized BookManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookManager();
        }
        return sInstance;
    }

    public void setCurrentBookId(int bookId) {
        mCurrentBookId = bookId;
    }

}
