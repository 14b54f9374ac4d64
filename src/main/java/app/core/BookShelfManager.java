package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import java.util.List;

public class BookShelfManager {
    private int mFilterType;

    private static BookShelfManager sInstance;

    public static synchronized BookShelfManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfManager();
        }
        return sInstance;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public void setFilterType(int value) {
        mFilterType = value;
    }

    public void notifyFilterChanged() {
    }

    public boolean needsRefresh(BookHolder bookHolder) {
        return false;
    }

    public void deleteBook(String text) {
    }

    public void updateBooks(List<CloudBook> list) {
    }

    public void removeBooks(String text) {
    }
}
