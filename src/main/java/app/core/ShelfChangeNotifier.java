package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shelf-wide changes made outside the shelf page (local files, cloud sync, deletions) and the
 * local book search. Every change marks the shelf data for reload.
 */
public class ShelfChangeNotifier {
    private static ShelfChangeNotifier sInstance;
    private List<BookHolder> mSearchBooks;

    public static synchronized ShelfChangeNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfChangeNotifier();
        }
        return sInstance;
    }

    public void syncLocal() {
        ShelfSyncManager.getInstance().markDirty();
    }

    /** The cloud shelf was synced (force: even when nothing seemed to change). */
    public void syncCloud(boolean force) {
        ShelfSyncManager.getInstance().markDirty();
    }

    /** Takes a snapshot of the shelf's books to search in. */
    public void prepareSearch(String keyword) {
        mSearchBooks = ShelfSyncManager.getInstance().getShelfData();
    }

    /** Shelf books whose name or author contains keyword, ignoring case. */
    public ArrayList<BookHolder> queryBooks(String keyword) {
        ArrayList<BookHolder> result = new ArrayList<>();
        if (keyword == null || keyword.length() == 0) {
            return result;
        }
        if (mSearchBooks == null) {
            prepareSearch(keyword);
        }
        String key = keyword.toLowerCase(Locale.getDefault());
        for (BookHolder holder : mSearchBooks) {
            if ((holder.mBookName != null && holder.mBookName.toLowerCase(Locale.getDefault()).contains(key))
                    || (holder.mAuthor != null && holder.mAuthor.toLowerCase(Locale.getDefault()).contains(key))) {
                result.add(holder);
            }
        }
        return result;
    }

    /** Removes the book of a file that is gone. */
    public void remove(String path) {
        DBAdapter.getInstance().deleteBook(path);
        ShelfSyncManager.getInstance().markDirty();
    }

    public void onBookDeleted(String bookId) {
        ShelfSyncManager.getInstance().markDirty();
    }
}
