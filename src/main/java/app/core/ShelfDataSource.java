package app.core;

import android.database.Cursor;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shelf as stored in the database: the ordered top-level items of the shelfitem table
 * (type 1 a book, type 2 a folder named by its class), the books of each folder (type 3 rows of
 * that class, in folder order), and the audio books among them. refresh() reloads all of it.
 */
public class ShelfDataSource {
    private static final int TYPE_BOOK = 1;
    private static final int TYPE_FOLDER = 2;
    private static final int TYPE_IN_FOLDER = 3;

    private CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> mShelfList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> mShelfTempList = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> mFoldBooks = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<BookHolder> mVoiceList = new CopyOnWriteArrayList<>();
    private int mOnlineBookNum;

    public synchronized void refresh() {
        CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> shelf = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> folders = new ConcurrentHashMap<>();
        CopyOnWriteArrayList<BookHolder> voices = new CopyOnWriteArrayList<>();
        int online = 0;
        Cursor cursor = DBAdapter.getInstance().execRawQuery(BookSHUtil.SQL_SHELF_ITEMS);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex("shelfItemId");
                int typeColumn = cursor.getColumnIndex("shelfItemType");
                int classColumn = cursor.getColumnIndex("shelfItemClass");
                while (cursor.moveToNext()) {
                    ShelfSyncManager.ShelfItem item = new ShelfSyncManager.ShelfItem();
                    item.item = new ShelfItemInfo();
                    item.item.type = cursor.getInt(typeColumn);
                    if (item.item.type == TYPE_BOOK) {
                        item.book = toHolder(DBAdapter.getInstance().queryBook(cursor.getLong(idColumn)));
                        if (item.book == null) {
                            continue;
                        }
                        item.item.name = item.book.mBookClass;
                        online += countBook(item.book, voices);
                    } else if (item.item.type == TYPE_FOLDER) {
                        String name = cursor.getString(classColumn);
                        item.item.name = name;
                        item.item.path = name;
                        CopyOnWriteArrayList<BookHolder> books = loadFolderBooks(name);
                        for (BookHolder holder : books) {
                            online += countBook(holder, voices);
                        }
                        folders.put(name, books);
                    } else {
                        continue;
                    }
                    shelf.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        mShelfList = shelf;
        mFoldBooks = folders;
        mVoiceList = voices;
        mOnlineBookNum = online;
        mShelfTempList = new CopyOnWriteArrayList<>();
    }

    private static int countBook(BookHolder holder, List<BookHolder> voices) {
        if (holder.mBookType == 26 || holder.mBookType == 27) {
            voices.add(holder);
        }
        return holder.mBookId > 0 ? 1 : 0;
    }

    /** The books of the folder named folderName, in their order inside it. */
    public CopyOnWriteArrayList<BookHolder> loadFolderBooks(String folderName) {
        CopyOnWriteArrayList<BookHolder> books = new CopyOnWriteArrayList<>();
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(BookSHUtil.getFolderChildrenByClassSql(),
                new String[] {folderName});
        if (cursor == null) {
            return books;
        }
        try {
            int idColumn = cursor.getColumnIndex("shelfItemId");
            while (cursor.moveToNext()) {
                BookHolder holder = toHolder(DBAdapter.getInstance().queryBook(cursor.getLong(idColumn)));
                if (holder != null) {
                    books.add(holder);
                }
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    /** Writes a shelf list (e.g. one restored from the cloud) back as the stored order. */
    public synchronized void saveShelfList(List<ShelfSyncManager.ShelfItem> list) {
        DBAdapter db = DBAdapter.getInstance();
        for (int i = 0; i < list.size(); i++) {
            ShelfSyncManager.ShelfItem item = list.get(i);
            if (item == null || item.item == null) {
                continue;
            }
            if (item.item.type == TYPE_BOOK && item.book != null) {
                db.updateShelfItemAll(item.book.mID, item.book.mBookClass, i, -1, TYPE_BOOK);
            } else if (item.item.type == TYPE_FOLDER && item.folder != null) {
                db.updateShelfOrderByClass(item.item.name, i);
                for (int j = 0; j < item.folder.size(); j++) {
                    BookHolder holder = item.folder.get(j);
                    db.updateBookClass(holder.mID, item.item.name);
                    db.updateShelfItemAll(holder.mID, item.item.name, i, j, TYPE_IN_FOLDER);
                }
            }
        }
    }

    public static BookHolder toHolder(BookItem item) {
        if (item == null) {
            return null;
        }
        BookHolder holder = new BookHolder();
        holder.mID = item.mID;
        holder.mBookId = item.mBookID;
        holder.mBookType = item.mType;
        holder.mBookName = item.mName;
        holder.mBookPath = item.mFile;
        holder.mCoverPath = item.mCoverPath;
        holder.mAuthor = item.mAuthor;
        holder.mBookClass = item.mClass;
        holder.mBookSrc = item.mBookSrc;
        holder.mResourceType = item.mResourceType;
        holder.mResourceId = item.mResourceId;
        holder.mReadPosition = item.mReadPosition;
        holder.mReadPercent = String.valueOf(item.mReadPercent);
        holder.mReadTime = String.valueOf(item.mReadTime);
        holder.mDownTotalSize = item.mDownTotalSize;
        holder.mNewChapter = item.mNewChapCount > 0;
        holder.bookStatus = new DownloadProgress((int) item.mID);
        holder.bookStatus.status = item.mDownStatus;
        holder.mReadPositionStr = ShelfSyncManager.getInstance().getReadStatusText(holder);
        return holder;
    }

    public CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> getShelfList() {
        return mShelfList;
    }

    public CopyOnWriteArrayList<ShelfSyncManager.ShelfItem> getShelfTempList() {
        return mShelfTempList;
    }

    public ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> getFoldBooks() {
        return mFoldBooks;
    }

    public CopyOnWriteArrayList<BookHolder> getVoiceList() {
        return mVoiceList;
    }

    public int getOnlineBookNum() {
        return mOnlineBookNum;
    }
}
