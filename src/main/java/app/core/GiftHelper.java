package app.core;

public class GiftHelper {

    /** The book a gift is sent from, kept as the reader keeps it for the gift page. */
    public static void setGiftBook(String bookId, String bookName) {
        BookInfoReporter.saveGiftBookInfo(bookId, bookName);
    }
}
