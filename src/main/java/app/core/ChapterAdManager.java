package app.core;

/** Chapter ads shown in the book being read; a closed book starts the next one afresh. */
public class ChapterAdManager {
    public static void reset() {
        BookShelfItems.getInstance().setItems(null);
    }
}
