/*
 * Deletes, on its own thread, every book in the ClonedEditManager edit list. For each entry it
 * looks up the book record, clears per-type caches and downloads, removes on-disk files when
 * deleteLocalFiles is set, deletes the database row and drops the entry from the edit list. All
 * database work for the batch runs inside one DBAdapter transaction while holding the DBAdapter
 * instance lock. Progress goes to the caller's Handler: 201 at start, 204 after each deleted book,
 * 202 at the end. After the loop, the collected IDs feed an analytics event and bookmark, note and
 * chapter cleanup, and books gathered in deleteServerBookIds are reported to the server.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookDeleteTask extends Thread {
    public Handler handler;
    /**
     * Volatile because cancel() is called from another thread while run() polls this flag at the
     * top of each loop iteration.
     */
    public volatile boolean stopRequested = false;
    /**
     * Gates only the file-system deletions; caches, downloads, database rows and server
     * notification are handled either way.
     */
    public boolean deleteLocalFiles = false;

    public BookDeleteTask(Handler handler, boolean deleteLocalFiles) {
        this.handler = handler;
        this.deleteLocalFiles = deleteLocalFiles;
    }

    /**
     * Posts the comma-separated IDs with set=0 as a URL-encoded body. A null buffer sends nothing,
     * and if encoding fails the exception is only printed, so no request goes out.
     */
    private void notifyServerDelete(StringBuffer bookIds) {
        if(bookIds == null)
            return;
        String url = URL.URL_CHANGE_UPDATE_NOTIFY;
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int actionId, Object msg, Object... obj) {
                String result = String.valueOf(msg);
            }
        };

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("bookId", bookIds.toString());
        params.put("set", "0");
        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), httpListener, null, Util.getUrledParamStr(params));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private void clearChapterCache(long bookId) {
        FILE.clearChapCache(bookId);
    }

    /**
     * Clears any earlier cancel() before starting. Thread.start() may be called only once per
     * instance, so each deletion needs a new task.
     */
    public void startDeleting() {
        stopRequested = false;
        start();
    }

    public void cancel() {
        stopRequested = true;
    }

    @Override
    public void run() {
        super.run();
        // Sent before the edit list is read, so the handler sees 201 even when there is nothing to
        // delete.
        handler.sendEmptyMessage(201);

        // This is the shared map itself, and removeCloneEdit removes entries from it during
        // iteration; a ConcurrentHashMap iterator tolerates that without throwing
        // ConcurrentModificationException.
        ConcurrentHashMap<Long, BookHolder> copy = ClonedEditManager.getInstance().getCloneEditList();

        if (copy != null && copy.size() > 0) {
            StringBuffer bookIds = new StringBuffer();
            StringBuffer bookSrcs = new StringBuffer();
            StringBuffer bookNames = new StringBuffer();
            StringBuffer bookTypes = new StringBuffer();
            StringBuffer deleteServerBookIds = new StringBuffer();
            int bookNumber = 0;
            // Holding the DBAdapter lock for the whole transaction keeps other synchronized users
            // of the adapter from interleaving their writes with this batch.
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                try {
                Iterator<ConcurrentHashMap.Entry<Long, BookHolder>> iterator = copy.entrySet().iterator();

                while (iterator.hasNext()) {
                    ConcurrentHashMap.Entry<Long, BookHolder> entry = iterator.next();
                    Long id = entry.getKey();
                    BookHolder book = entry.getValue();

                    // Checked before any work on an entry, so a book in progress is always
                    // finished. After a break, setTransactionSuccessful still runs and the books
                    // already processed stay deleted.
                    if (stopRequested) {
                        break;
                    }

                    // Drops any queued 204 messages before each book, so pending progress messages
                    // do not pile up; one new 204 is sent once this book is done.
                    handler.removeMessages(204);

                    boolean bQueryBookOK = true;
                    BookItem item = DBAdapter.getInstance().queryBook(id.longValue());
                    if (item != null) {
                        // Each value gets a trailing comma that is trimmed after the loop; ids 10
                        // and 12 give "10,12," and then "10,12".
                        bookIds.append(item.mBookID + ",");
                        bookSrcs.append(item.mBookSrc + ",");
                        bookNames.append(item.mName + ",");
                        // Type 26 is reported as "2" in the ct field; every other type is reported
                        // as "1".
                        if (item.mType == 26) {
                            bookTypes.append("2,");
                        } else {
                            bookTypes.append("1,");
                        }
                        bookNumber++;
                    } else {
                        // With no book row, only the shelf entry is removed and the entry leaves
                        // the edit list; no files, caches or progress message are touched.
                        bQueryBookOK = false;
                        // No book record left: drop the shelf entry and its class if that class is not a folder
                        String shelfClass = DBAdapter.getInstance().queryShelfItemClassById(id);
                        DBAdapter.getInstance().deleteShelfItemBookById(id);
                        // The shelf's class is passed to clearInvalidClass only when it is not a
                        // folder class.
                        if (!DBAdapter.isFolderTypeBookShelf(shelfClass)) {
                            LinkedList<String> classList = new LinkedList<>();
                            classList.add(shelfClass);
                            DBAdapter.getInstance().clearInvalidClass(classList);
                        }
                        ClonedEditManager.getInstance().removeCloneEdit(id);
                    }
                    if (bQueryBookOK) {
                        FileDownloadManager.getInstance().removeRecommedData(book);
                        // item is non-null here because bQueryBookOK stays true only when
                        // queryBook found a row.
                        String fileName = item.mFile;
                        // The cartoon branch is chosen from the holder's mDownTotalSize, not from
                        // item.mType.
                        if (BookUtils.isCartoon(book.mDownTotalSize)) {
                            CartoonCacheManager.getInstance().removeCache(String.valueOf(book.mBookId));
                            String dir = PATH.getCartoonDir(String.valueOf(book.mBookId));
                            if (deleteLocalFiles) {
                                FILE.deleteDirectorySafe(new File(dir));

                                ArrayList<String> oggPath = CartoonHelper.getOggPathList(book.mBookId);
                                int num = oggPath == null ? 0 : oggPath.size();
                                for (int i = 0; i < num; i++) {
                                    FILE.deleteFileSafe(oggPath.get(i));
                                }

                                ArrayList<String> zipPath = CartoonHelper.getZipPathList(book.mBookId);
                                num = zipPath == null ? 0 : zipPath.size();
                                for (int i = 0; i < num; i++) {
                                    FILE.deleteFileSafe(zipPath.get(i));
                                }
                                FILE.deleteDirectorySafe(new File(BookPathHelper.getBookDir(book.mBookId)));
                            }
                            BookCacheManager.getInstance().removeBookCache(String.valueOf(book.mBookId));
                            // Cartoons are queued for the server notice only when mBookOverStatus
                            // is not 1.
                            if (item.mBookOverStatus != 1) {
                                deleteServerBookIds.append(item.mBookID + ",");
                            }
                        } else {
                            // For types 26 and 27, playback is stopped only when the current play
                            // task has both the same book ID and the same type.
                            if (item.mType == 26 || item.mType == 27) {
                                BookFormatManager.getManager().getFormat(item.mType).removeBook(String.valueOf(item.mBookID));
                                ChapterBean mCurPlayTasker = PlayManager.getInstance().getCurPlayTasker();
                                if (mCurPlayTasker != null) {
                                    if(item.mBookID == mCurPlayTasker.mBookId) {
                                        if (mCurPlayTasker.mType == item.mType) {
                                            // Posted so stop() runs on the handler's thread rather
                                            // than on this worker thread.
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    PlayManager.getInstance().stop();
                                                }
                                            });
                                        }
                                    }
                                }
                            } else if (item.mType == 24) {
                                // Type 24 books are always queued for the server notice.
                                BookContext.removeBook(item);
                                deleteServerBookIds.append(item.mBookID + ",");
                            } else if (item.mType == 29) {
                                CloudNotebookDownloader.getInstance().deleteBookData(fileName);
                                // 删除往期历史下载记录
                                if (item.mDownStatus != 0) {
                                    // Earlier download info is cleared only when mDownStatus is
                                    // non-zero.
                                    CloudNotebookDownloader.getInstance().clearDownloadInfo(item.mFile);
                                }
                                if (deleteLocalFiles) {
                                    NotePageBitmapUtil.deleteBitmapFile(fileName, true);
                                }
                            }
                        }
                        // Runs for every found book, before the "Net_Book_Path" check below.
                        DownloadManager.getInstance().removeDownload(fileName);
                        // A book whose file name is "Net_Book_Path" skips everything below: its
                        // row is not deleted, it stays in the edit list and no 204 is sent.
                        if (!fileName.equals("Net_Book_Path")) {
                            FILE.deleteFileSafe(PATH.getBookCachePathName(fileName) + ".cache");
                            if (item.mDownStatus != 0) {
                                DownloadManager.getInstance().cancelDownload(item.mFile);
                            }
                            if (deleteLocalFiles) {
                                if (item != null) {
                                    FILE.deleteFileSafe(PATH.getChapListPathName_New(item.mBookID));
                                    FILE.deleteFileSafe(item.mCoverPath);
                                    // The cover file is deleted first; then any bitmap still in
                                    // the Volley cache at cover size is recycled unless already
                                    // recycled.
                                    Bitmap bm = VolleyLoader.getInstance().getCachedBitmap(item.mCoverPath, BookImageView.COVER_WIDTH, BookImageView.COVER_HEIGHT);
                                    if (!BitmapUtil.isRecycled(bm)) {
                                        bm.recycle();
                                    }
                                    if (item.mType == 24) { //删除epub 序列化文件
                                        // Type 24 removes its serialized directory and download
                                        // records instead of the single-file deletions in the else
                                        // branch.
                                        EpubManager.getInstance().getDownloadManager().cancelDownload(item.mFile);
                                        DownloadUtil.deleteEpubDownload(item.mBookID);
                                        String epubCacheDir = PATH.getSerializedEpubBookDir(item.mBookID);
                                        FILE.deleteDirectorySafe(new File(epubCacheDir));
                                    } else {
                                        // 单删除本地文件
                                        FILE.deleteFileSafe(fileName);
                                        // 删除下载临时文件
                                        FILE.deleteFileSafe(DOWNLOAD_INFO.createTmpPathName(fileName));
                                        FILE.deleteFileSafe(BookPathHelper.getBookFilePath(item.mBookID));
                                        FILE.deleteFileSafe(BookPathHelper.getBookTempFilePath(item.mBookID));
                                        // Delegates to FILE.clearChapCache with the book ID.
                                        clearChapterCache(item.mBookID);
                                    }
                                }
                            }
                            // A failing row delete is only logged, so the remaining cleanup, later
                            // books and the transaction commit still go ahead.
                            try {
                                DBAdapter.getInstance().deleteBook(item.mID);
                            } catch (Throwable e) {
                                LOG.e(e);
                            }
                            ClonedEditManager.getInstance().removeCloneEdit(id);
                            File file = new File(PATH.getBookRecomendPath(item.mFile));
                            if (file.exists() && file.isDirectory()) {
                                FILE.deleteDirectorySafe(file);
                            }
                            ChapAdvDirs.deleteChapAdvDir(String.valueOf(item.mBookID));
                            BookStatsHelper.clearStats(String.valueOf(item.mBookID));
                            if (deleteLocalFiles) {
                                CartoonRotateReporter.getInstance().removeRecord(String.valueOf(item.mBookID));
                            }
                            BookRelationStore.getInstance().removeRelations(String.valueOf(item.mBookID));
                            PackageDownloadManager.getInstance().cancelPackage(fileName);
                            // One progress message per book that reached this point.
                            handler.sendEmptyMessage(204);
                        }
                    }
                }
                // Reached on normal completion or after a cancel break. An exception elsewhere
                // skips it, and endTransaction in the finally then rolls the batch back.
                DBAdapter.getInstance().setTransactionSuccessful();
                } finally {
                DBAdapter.getInstance().endTransaction();
                }
            }
            // Only books found in the database were appended, so bookNumber equals the number of
            // IDs in bookIds.
            if (bookIds.length() > 0) {
                // Removes the trailing comma from each of the four lists; they always have the
                // same number of entries.
                bookIds.deleteCharAt(bookIds.lastIndexOf(","));
                bookSrcs.deleteCharAt(bookSrcs.lastIndexOf(","));
                bookNames.deleteCharAt(bookNames.lastIndexOf(","));
                bookTypes.deleteCharAt(bookTypes.lastIndexOf(","));

                ArrayMap<String, String> extras = new ArrayMap<String, String>();
                extras.put("num", String.valueOf(bookNumber));
                extras.put("bid", bookIds.toString());
                extras.put("src", bookSrcs.toString());
                extras.put("bookname", bookNames.toString());
                extras.put("ct", bookTypes.toString());
                extras.put("ti", String.valueOf(System.currentTimeMillis()));
                extras.put("uid", Account.getInstance().getUserName());
                BEvent.event("ps05", extras);
                // The DAOs receive the joined ID list, such as "10,12", and clear data for those
                // books.
                BookMarkDao.getInstance().delete(bookIds.toString());
                BookNoteDao.getInstance().delete(bookIds.toString());
                BookChapterDao.getInstance().delete(bookIds.toString());
            }
            // Kept separate from bookIds because only cartoons not marked over-status 1 and type
            // 24 books are sent to the server.
            if(deleteServerBookIds.length() > 0) {
                deleteServerBookIds.deleteCharAt(deleteServerBookIds.lastIndexOf(","));
                notifyServerDelete(deleteServerBookIds);
            }
        }
        // Clears the shared edit list even after a cancel, so entries never reached are dropped
        // too.
        if (copy != null) {
            copy.clear();
        }
        // Sent on every path that does not throw, including an empty or null edit list.
        handler.sendEmptyMessage(202);
    }
}
