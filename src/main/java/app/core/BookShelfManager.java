package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import java.util.List;

/**
 * Changes of the shelf made from outside the shelf page (cloud shelf, filters). The shelf's
 * filter is the one ShelfSyncManager loads with; every change marks the shelf data for reload.
 */
public class BookShelfManager {
    private static BookShelfManager sInstance;

    public static synchronized BookShelfManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfManager();
        }
        return sInstance;
    }

    public int getFilterType() {
        return ShelfSyncManager.getInstance().getFilterType();
    }

    public void setFilterType(int filterType) {
        ShelfSyncManager.getInstance().setFilterType(filterType);
    }

    public void notifyFilterChanged() {
        ShelfSyncManager.getInstance().markDirty();
    }

    /** A book with new chapters is refreshed from the store when it is next shown. */
    public boolean needsRefresh(BookHolder holder) {
        return holder != null && holder.mNewChapter;
    }

    public void deleteBook(String path) {
        DBAdapter.getInstance().deleteBook(path);
        ShelfSyncManager.getInstance().markDirty();
    }

    /** Comma-separated store ids of books removed from the cloud shelf. */
    public void removeBooks(String bookIds) {
        if (bookIds == null) {
            return;
        }
        for (String id : bookIds.split(",")) {
            try {
                DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                LOG.E("BookShelfManager", "bad book id " + id);
            }
        }
        ShelfSyncManager.getInstance().markDirty();
    }

    /** Cloud books whose files moved get their new paths on the shelf. */
    public void updateBooks(List<CloudBook> books) {
        for (CloudBook book : books) {
            BookItem item = DBAdapter.getInstance().queryBookID(book.mBookId);
            if (item != null) {
                item.mFile = book.mFilePath;
                DBAdapter.getInstance().updateBook(item);
            }
        }
        ShelfSyncManager.getInstance().markDirty();
    }
}
