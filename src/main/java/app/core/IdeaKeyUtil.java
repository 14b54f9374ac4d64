package app.core;

import com.torbedor.iReader.read.Book.BookItem;

/** Keys of ideas for syncing; the same keys as BookPathUtil's. */
public class IdeaKeyUtil {
    public static String getBookKey(BookItem book) {
        return BookPathUtil.getBookKey(book);
    }

    public static String getIdeaKey(String bookKey, String positionS, String positionE) {
        return BookPathUtil.getUnique(bookKey, positionS, positionE);
    }
}
