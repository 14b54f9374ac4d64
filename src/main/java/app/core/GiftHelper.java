package app.core;

public class GiftHelper {

    /** The book a gift is sent from, kept as the reader keeps it for the gift page. */
    public static void setGiftBook(String text, String text1) {
        BookInfoReporter.saveGiftBookInfo(text, text1);
    }
}
