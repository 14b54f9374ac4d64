package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Chapter ads shown in the book being read: the chapters whose ad information was asked for, and
 * a closed book starts the next one afresh.
 */
public class ChapterAdManager {
    private static final Set<String> sRequested = new HashSet<>();

    /** Notes that a chapter's (1-based) ad information is wanted; the callback may be null. */
    public static synchronized void loadChapterInfo(int bookId, int chapter, Runnable callback) {
        sRequested.add(bookId + "_" + chapter);
        if (callback != null) {
            callback.run();
        }
    }

    public static synchronized void reset() {
        sRequested.clear();
        BookShelfItems.getInstance().setItems(null);
    }
}
