package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for this run of the app, the chapter books whose fee was settled (FeeManager
 * notifies them), so their next chapters download without asking again.
 */
public class ChapterBookManager {
    private static final ChapterBookManager INSTANCE = new ChapterBookManager();

    private final Set<Integer> paidBooks = new HashSet<>();

    public static ChapterBookManager getInstance() {
        return INSTANCE;
    }

    public synchronized void notifyBook(int bookId) {
        paidBooks.add(bookId);
    }

    public synchronized boolean isPaid(int bookId) {
        return paidBooks.contains(bookId);
    }
}
