package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import java.util.ArrayList;

public class ShelfSyncManager2 {

    private static ShelfSyncManager2 sInstance;

    public static synchronized ShelfSyncManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfSyncManager2();
        }
        return sInstance;
    }

    public void syncLocal() {
    }

    public void syncCloud(boolean enable) {
    }

    public void prepareSearch(String text) {
    }

    public ArrayList<BookHolder> queryBooks(String text) {
        return null;
    }

    public void remove(String text) {
    }

    public void onBookDeleted(String text) {
    }
}
