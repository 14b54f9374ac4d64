package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShelfDataSource {
    private String mFoldBooks;
    private int mOnlineBookNum;
    private CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> mShelfList;
    private CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> mShelfTempList;
    private CopyOnWriteArrayList<BookHolder> mVoiceList;

    public CopyOnWriteArrayList<BookHolder> getVoiceList() {
        return mVoiceList;
    }

    public int getOnlineBookNum() {
        return mOnlineBookNum;
    }

    public CopyOnWriteArrayList<BookHolder> loadFolderBooks(String text) {
        return null;
    }

    public void saveShelfList(List<ShelfSyncManager.ShelfItem> list) {
    }

    public void refresh() {
    }

    public CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> getShelfList() {
        return mShelfList;
    }

    public String getFoldBooks() {
        return mFoldBooks;
    }

    public CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> getShelfTempList() {
        return mShelfTempList;
    }
}
