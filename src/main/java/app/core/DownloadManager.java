package app.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The book downloads of the shelf, by book file path. A finished download takes its final name
 * and its shelf record (created from the parameters: bookName, author, resourceId, ...) is
 * marked downloaded. Each change is broadcast locally as ACTION_DOWNLOAD_CHANGED.
 */
public class DownloadManager {

    public static final String ACTION_DOWNLOAD_CHANGED = "com.torbedor.ireader.download.CHANGED";

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Download> tasks = new LinkedHashMap<String, Download>();
    private final Map<String, HashMap<String, Object>> taskParams = new HashMap<String, HashMap<String, Object>>();
    private final Map<String, Integer> bookIds = new HashMap<String, Integer>();
    private final Map<Integer, Integer> newChapterCounts = new HashMap<Integer, Integer>();
    private volatile boolean orderPack;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private class BookDownload extends Download {
        private final String path;

        BookDownload(String url, String path, int size) {
            this.path = path;
            init(url, path, size, true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            onBookDownloaded(path);
        }

        @Override
        public void onError() {
            super.onError();
            notifyDownloadChanged();
        }
    }

    /** Creates the task for path (keeping one that exists) without starting it. */
    public synchronized Download prepareTask(String path, String url) {
        return createTask(0, path, 0, url, null);
    }

    private synchronized Download createTask(int bookId, String path, int size, String url, HashMap<String, Object> params) {
        Download task = tasks.get(path);
        if (task == null) {
            task = new BookDownload(url, path, size);
            tasks.put(path, task);
        }
        if (params != null) {
            taskParams.put(path, params);
        }
        if (bookId != 0) {
            bookIds.put(path, bookId);
        }
        return task;
    }

    private void createAndStart(int bookId, String path, int size, String url, HashMap<String, Object> params, boolean start) {
        Download task = createTask(bookId, path, size, url, params);
        insertShelfRecord(bookId, path, params);
        if (start && !task.isRunning()) {
            task.start();
        }
        notifyDownloadChanged();
    }

    public void addDownloadTask(int bookId, String path, int size, String url, boolean start, HashMap<String, Object> params) {
        createAndStart(bookId, path, size, url, params, start);
    }

    public void addTask(int bookId, String path, int size, String category, String url, HashMap<String, Object> params) {
        createAndStart(bookId, path, size, url, params, true);
    }

    public void startDownload(int bookId, String path, int size, String category, String url, HashMap<String, Object> params) {
        createAndStart(bookId, path, size, url, params, true);
    }

    public void downloadBook(int bookId, String path, int size, String category, String url, HashMap<String, Object> params) {
        createAndStart(bookId, path, size, url, params, true);
    }

    /** An ebk3 book whose url is the parameter "downloadUrl" (or "url"); needTask starts it. */
    public void startEbk3Download(int bookId, String path, int type, String category, boolean needTask,
                                  HashMap<String, Object> params) {
        Object url = params == null ? null : params.get("downloadUrl");
        if (url == null && params != null) {
            url = params.get("url");
        }
        createAndStart(bookId, path, 0, url == null ? "" : String.valueOf(url), params, needTask);
    }

    public void startTask(String path, String url) {
        createAndStart(0, path, 0, url, null, true);
    }

    public void startTask(String path) {
        Download task = getDownload(path);
        if (task != null && !task.isRunning()) {
            task.start();
            notifyDownloadChanged();
        }
    }

    /** Pauses a running download, resumes a paused or failed one. */
    public void changeStatus(String path) {
        Download task = getDownload(path);
        if (task == null) {
            return;
        }
        if (task.isRunning()) {
            task.pause();
        } else {
            task.reStart();
        }
        notifyDownloadChanged();
    }

    public void cancel(String path) {
        Download task;
        synchronized (this) {
            task = tasks.remove(path);
            taskParams.remove(path);
            bookIds.remove(path);
        }
        if (task != null) {
            task.finish();
            task.setDownloadStatus(0);
        }
        notifyDownloadChanged();
    }

    public void cancelDownload(String path) {
        cancel(path);
    }

    public void cancelTask(String path) {
        cancel(path);
    }

    /** Cancels the download and deletes what it wrote. */
    public void removeDownload(String path) {
        Download task = getDownload(path);
        cancel(path);
        if (task != null && task.mDownloadInfo != null) {
            FILE.delete(task.mDownloadInfo.mTmpFilePath);
        }
    }

    public synchronized void finishTask(String path) {
        tasks.remove(path);
        taskParams.remove(path);
        bookIds.remove(path);
    }

    public synchronized Download getDownload(String path) {
        return path == null ? null : tasks.get(path);
    }

    public DOWNLOAD_INFO getDownloadInfo(String path) {
        Download task = getDownload(path);
        return task == null ? null : task.mDownloadInfo;
    }

    public synchronized boolean contains(String path) {
        return path != null && tasks.containsKey(path);
    }

    public boolean exists(String path) {
        return contains(path);
    }

    public boolean hasTask(String path) {
        return contains(path);
    }

    public boolean isDownloading(String path) {
        Download task = getDownload(path);
        return task != null && task.isRunning();
    }

    public boolean isTaskRunning(String path) {
        return isDownloading(path);
    }

    public boolean isOrderPack() {
        return orderPack;
    }

    public void setOrderPack(boolean orderPack) {
        this.orderPack = orderPack;
    }

    /** New chapters counted for the resource by setNewChapterCount; 0 when none were. */
    public synchronized int getNewChapterCount(int resourceId) {
        Integer count = newChapterCounts.get(resourceId);
        return count == null ? 0 : count;
    }

    public synchronized void setNewChapterCount(int resourceId, int count) {
        newChapterCounts.put(resourceId, count);
    }

    public void notifyDownloadChanged() {
        Context context = IreaderApplication.getInstance();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DOWNLOAD_CHANGED));
        }
    }

    private void insertShelfRecord(int bookId, String path, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(path) || DBAdapter.getInstance().queryBook(path) != null) {
            return;
        }
        BookItem item = new BookItem();
        item.mBookID = bookId;
        item.mFile = path;
        item.mName = params != null && params.get("bookName") != null ? String.valueOf(params.get("bookName"))
                : FILE.getNameNoPostfix(path);
        if (params != null && params.get("author") != null) {
            item.mAuthor = String.valueOf(params.get("author"));
        }
        item.mDownStatus = 1;
        item.mReadTime = System.currentTimeMillis();
        DBAdapter.getInstance().insertBook(item);
    }

    private void onBookDownloaded(String path) {
        finishTask(path);
        BookItem item = DBAdapter.getInstance().queryBook(path);
        if (item != null) {
            item.mDownStatus = 0;
            item.mDownTotalSize = (int) FILE.getSize(path);
            DBAdapter.getInstance().updateBook(item);
        }
        notifyDownloadChanged();
    }
}
