package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The running file downloads (fonts, skins, plugins, apks, recommended books) by file path. At
 * most one apk downloads at a time; the others wait. Every change is broadcast locally as
 * ACTION_STATUS with the file path.
 */
public class FileDownloadManager {

    public static final String ACTION_STATUS = "com.torbedor.ireader.filedownload.STATUS";
    public static final String EXTRA_PATH = "filePath";
    public static final String EXTRA_STATE = "state";

    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    private final Map<String, FileDownload> tasks = new LinkedHashMap<String, FileDownload>();
    private final List<FileDownloadInfor> records = new ArrayList<FileDownloadInfor>();

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized FileDownload getTask(String filePath) {
        return tasks.get(filePath);
    }

    public synchronized void removeTask(String filePath) {
        FileDownload task = tasks.remove(filePath);
        if (task != null) {
            task.cancel();
        }
        Iterator<FileDownloadInfor> it = records.iterator();
        while (it.hasNext()) {
            if (filePath != null && filePath.equals(it.next().mDownload_INFO.filePathName)) {
                it.remove();
            }
        }
    }

    /** The listed files of one category. */
    public synchronized ArrayList<FileDownloadInfor> getFilePropertys(int category) {
        ArrayList<FileDownloadInfor> list = new ArrayList<FileDownloadInfor>();
        for (FileDownloadInfor infor : records) {
            if (infor.mCategory == category) {
                list.add(infor);
            }
        }
        return list;
    }

    /** Whether the book file is one of the downloads (a recommended book). */
    public synchronized boolean isContainBook(String bookPath) {
        return bookPath != null && tasks.containsKey(bookPath);
    }

    /** Forgets the download of a recommended book once it is deleted from the shelf. */
    public void removeRecommedData(BookHolder book) {
        if (book != null) {
            removeTask(book.mBookPath);
        }
    }

    /** Forgets the download of a recommended book once it is opened. */
    public void removeRecommedDb(String bookPath, int bookType, int bookId) {
        synchronized (this) {
            tasks.remove(bookPath);
        }
    }

    /** Drops the records whose file is gone. */
    public synchronized void checkBookAndDeleteRecord() {
        Iterator<FileDownloadInfor> it = records.iterator();
        while (it.hasNext()) {
            FileDownloadInfor infor = it.next();
            if (infor.mDownload_INFO.downloadStatus == 4 && !FILE.isExist(infor.mDownload_INFO.filePathName)) {
                it.remove();
            }
        }
    }

    /** Starts the first apk that waits, unless one is running. */
    public synchronized void startAPKWaitingTask() {
        FileDownload waiting = null;
        for (FileDownload task : tasks.values()) {
            if (task.mFileProperty.type != 6) {
                continue;
            }
            if (task.mFileProperty.downloadInfo.status == 1) {
                return;
            }
            if (waiting == null && task.mFileProperty.downloadInfo.status == 3) {
                waiting = task;
            }
        }
        if (waiting != null) {
            waiting.start();
        }
    }

    public void onFileStart(String filePath) {
        notifyStatus(filePath, "start");
    }

    public void onFileProgress(String filePath) {
        notifyStatus(filePath, "progress");
    }

    public void onFileFinish(String filePath) {
        synchronized (this) {
            tasks.remove(filePath);
        }
        notifyStatus(filePath, "finish");
    }

    public void onChangeStatus(String filePath) {
        notifyStatus(filePath, "change");
    }

    /** The app quits: running downloads are paused. */
    public void onQuit(Context context) {
        List<FileDownload> running;
        synchronized (this) {
            running = new ArrayList<FileDownload>(tasks.values());
        }
        for (FileDownload task : running) {
            task.pause();
        }
    }

    private void notifyStatus(String filePath, String state) {
        Context context = IreaderApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra(EXTRA_PATH, filePath);
        intent.putExtra(EXTRA_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
