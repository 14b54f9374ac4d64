package app.core;

/** The name of the book open in the reader, for views outside it. */
public class BookNameManager {
    private static BookNameManager sInstance;
    private String mBookName = "";

    public static synchronized BookNameManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookNameManager();
        }
        return sInstance;
    }

    public void setBookNameStr(String name) {
        mBookName = name;
    }

}
