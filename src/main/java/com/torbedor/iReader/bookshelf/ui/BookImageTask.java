package com.torbedor.iReader.bookshelf.ui;

import app.core.ClonedEditManager;
import app.core.ShelfSyncManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Moves the selected books into an existing folder, off the main thread, the same way a new
 * folder is filled: the books take the folder's class and consecutive orders from 1000000, and
 * folders left empty are removed. onDone is posted to the shelf's handler afterwards.
 */
public class BookImageTask implements Runnable {
    private final BookShelfFragment mFragment;
    private final String mFolderName;
    private final BookImageView mFolderView;
    private final Runnable mOnDone;

    public BookImageTask(BookShelfFragment fragment, String folderName, BookImageView folderView, Runnable onDone) {
        mFragment = fragment;
        mFolderName = folderName;
        mFolderView = folderView;
        mOnDone = onDone;
    }

    @Override
    public void run() {
        ArrayList<String> oldClasses = new ArrayList<>();
        int order = 1000000;
        synchronized (DBAdapter.getInstance()) {
            for (Map.Entry<Long, BookHolder> entry : ClonedEditManager.getInstance().getEditList().entrySet()) {
                Long bookId = entry.getKey();
                String bookClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                if (!DBAdapter.isFolderTypeBookShelf(bookClass) && !oldClasses.contains(bookClass)
                        && !mFolderName.equals(bookClass)) {
                    oldClasses.add(bookClass);
                }
                if (entry.getValue() != null) {
                    entry.getValue().mBookClass = mFolderName;
                }
                DBAdapter.getInstance().updateBookClass(bookId, mFolderName);
                DBAdapter.getInstance().updateShelfItemAll(bookId, mFolderName, order, -1, 3);
                order++;
            }
            DBAdapter.getInstance().deleteFolderIfIsEmpty(oldClasses);
        }
        // the shelf's cached list still has the books outside the folder
        ShelfSyncManager.getInstance().markDirty();
        if (mOnDone != null && mFragment.getHandler() != null) {
            mFragment.getHandler().post(mOnDone);
        }
        if (mFolderView != null) {
            mFolderView.postInvalidate();
        }
    }
}
