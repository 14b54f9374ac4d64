/*
 * Wraps a shelf Cursor, resolving column positions by name once in the constructor so that rows
 * can be read into ShelfItem objects by index, and keeps layout values for columns per line and
 * rows per screen. It also reports the download progress of a file path from DownloadManager. A
 * null cursor stands for an empty shelf: getCursorCount reports 1, and getShelfItem returns a
 * single placeholder item of type 5.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

public class ShelfCursor {
    public Cursor cursor;
    public int lineCols;
    public int defaultScreenRows;

    public int nameColumn;
    public int idColumn;
    public int coverPathColumn;
    public int typeColumn;
    public int coverUserDefColumn;
    public int pathColumn;
    public int bookIdColumn;
    public int newChapCountColumn;
    public int authorColumn;
    public int readSummaryColumn;
    public int readPercentColumn;
    public int readPositionColumn;
    public int classColumn;

    public int shelfItemIdColumn;
    public int shelfItemTypeColumn;
    public int shelfItemOrderColumn;
    public int shelfItemOrderInFolderColumn;
    public int shelfItemClassColumn;

    public ShelfCursor(Context context, Cursor cursor) {
        this(cursor);

    }

    /**
     * Closes the old cursor unless it is the same object or already closed, so this class owns the
     * cursor it holds. Column indexes are not recomputed here, so a new cursor must keep the
     * column layout of the first one.
     */
    public void setCursor(Cursor cursor) {
        if (this.cursor != null && this.cursor != cursor && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }

    public DownloadProgress getDownloadProgress(String filePath) {
        // The id is the path's hash, and with no download record the default progress is returned.
        // Progress is a fraction, so 50 of 200 bytes gives 0.25, and a zero total gives 0 rather
        // than dividing by zero.
        DownloadProgress downloadProgress = new DownloadProgress(filePath.hashCode());
        DOWNLOAD_INFO item = DownloadManager.getInstance().getDownloadInfo(filePath);
        if (item == null)
            return downloadProgress;
        if (item.fileTotalSize == 0)
            downloadProgress.progress = 0;
        else
            downloadProgress.progress = item.fileCurrSize / (float) item.fileTotalSize;

        downloadProgress.status = item.downloadStatus;
        return downloadProgress;
    }

    public ShelfCursor(Cursor cursor) {
        this.cursor = cursor;
        if (this.cursor != null) {
            // getColumnIndex gives -1 for an absent column; with a null cursor every index stays
            // 0.
            nameColumn = this.cursor
                    .getColumnIndex("name");
            idColumn = this.cursor
                    .getColumnIndex("_id");
            coverPathColumn = this.cursor
                    .getColumnIndex("coverpath");

            typeColumn = this.cursor
                    .getColumnIndex("type");
            coverUserDefColumn = this.cursor
                    .getColumnIndex("coverusedef");

            pathColumn = this.cursor
                    .getColumnIndex("path");

            bookIdColumn = this.cursor
                    .getColumnIndex("bookid");

            newChapCountColumn = this.cursor
                    .getColumnIndex("newchapcount");

            authorColumn = this.cursor
                    .getColumnIndex("author");

            readSummaryColumn = this.cursor
                    .getColumnIndex("readsummary");

            readPercentColumn = this.cursor
                    .getColumnIndex("readpercent");

            readPositionColumn = this.cursor
                    .getColumnIndex("readposition");

            classColumn = this.cursor
                    .getColumnIndex("class");

            shelfItemIdColumn = this.cursor.getColumnIndex("shelfItemId");
            shelfItemTypeColumn = this.cursor.getColumnIndex("shelfItemType");
            shelfItemOrderColumn = this.cursor.getColumnIndex("shelfItemOrder");
            shelfItemOrderInFolderColumn = this.cursor.getColumnIndex("shelfItemOrderInFolder");
            shelfItemClassColumn = this.cursor.getColumnIndex("shelfItemClass");
        }
    }

    public ShelfItem getShelfItem(int index) {
        if (cursor == null) {
            ShelfItem item = new ShelfItem();
            item.shelfItemType = 5;
            return item;
        }

        int counts = cursor.getCount();
        // An index past the end is clamped to the last row; on an empty cursor that gives -1,
        // moveToPosition fails and null is returned.
        if (index >= counts) {
            index = counts - 1;
        }

        ShelfItem shelfItem = null;
        if (cursor.moveToPosition(index)) {
            try {
                shelfItem = new ShelfItem();
                shelfItem.shelfItemId = cursor.getInt(shelfItemIdColumn);
                shelfItem.shelfItemType = cursor.getInt(shelfItemTypeColumn);
                shelfItem.shelfItemOrder = cursor.getInt(shelfItemOrderColumn);
                shelfItem.shelfItemOrderInFolder = cursor.getInt(shelfItemOrderInFolderColumn);
                shelfItem.shelfItemClass = cursor.getString(shelfItemClassColumn);
            } catch (Exception e) {
                // Any failed read gives null rather than a partly filled item.
                shelfItem = null;
            }
        }
        return shelfItem;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCursorCount() {
        // Returns 1 for a null cursor, matching the one placeholder item that getShelfItem returns
        // in that case.
        return cursor != null ? cursor.getCount() : 1;
    }

    public int getDefaultScreenRows() {
        return defaultScreenRows;
    }

    public int getLineCols() {
        return lineCols;
    }

    public void setDefaultScreenRows(int defaultScreenRows) {
        this.defaultScreenRows = defaultScreenRows;
    }

    public void setLineCols(int lineCols) {
        this.lineCols = lineCols;
    }
}
