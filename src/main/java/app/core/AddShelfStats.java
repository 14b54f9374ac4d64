package app.core;

/** Events of the "add to shelf" dialog shown when leaving a book. */
public class AddShelfStats {
    public static void reportDialogShow(String bookId, String bookName) {
        AutoFlipStats.show(bookId, bookName, "add_shelf_dialog");
    }

    public static void reportConfirm(String bookId, String bookName) {
        AutoFlipStats.click(bookId, bookName, "add_shelf_confirm");
    }

    public static void reportCancel(String bookId, String bookName) {
        AutoFlipStats.click(bookId, bookName, "add_shelf_cancel");
    }
}
