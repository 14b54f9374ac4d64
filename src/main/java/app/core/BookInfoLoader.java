package app.core;

/** Loads a book's detail for the reader. */
public class BookInfoLoader {
    public interface BookInfoCallback {
        void onLoadSuccess(BookInfo info);

        void onLoadFail();
    }
}
