package downloader;

import download.DownloadInfo;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queue of comic chapter downloads shown in the batch-download screen: tasks are paused and
 * resumed by toggling, removed one by one or per book, and counted while running. Only the
 * queue's state is kept here; the chapter files come from the comic download service.
 */
public class DownloadTaskManager {
    private static DownloadTaskManager sInstance;
    private final ArrayList<DownloadTaskRecord> mTaskList = new ArrayList<>();

    public static synchronized DownloadTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadTaskManager();
        }
        return sInstance;
    }

    private DownloadTaskRecord find(String bookId, int chapterId) {
        for (DownloadTaskRecord record : mTaskList) {
            if (record.matches(bookId, chapterId)) {
                return record;
            }
        }
        return null;
    }

    /** A copy, so callers may walk it while the queue changes. */
    public synchronized ArrayList<DownloadTaskRecord> getTaskList() {
        return new ArrayList<>(mTaskList);
    }

    public synchronized int getRunningTaskCount() {
        int count = 0;
        for (DownloadTaskRecord record : mTaskList) {
            int status = record.getDownloadInfo().status;
            if (status == DownloadInfo.STATUS_RUNNING || status == DownloadInfo.STATUS_WAITING) {
                count++;
            }
        }
        return count;
    }

    public synchronized void removeTask(String bookId, int chapterId) {
        DownloadTaskRecord record = find(bookId, chapterId);
        if (record != null) {
            mTaskList.remove(record);
        }
    }

    public synchronized void removeBookTasks(String bookId) {
        for (Iterator<DownloadTaskRecord> it = mTaskList.iterator(); it.hasNext(); ) {
            DownloadTaskRecord record = it.next();
            if (record.bookId != null && record.bookId.equals(bookId)) {
                it.remove();
            }
        }
    }

    /** A running or waiting task pauses; a paused or failed one waits to run again. */
    public synchronized void toggleTask(String bookId, int chapterId) {
        DownloadTaskRecord record = find(bookId, chapterId);
        if (record == null) {
            return;
        }
        DownloadInfo info = record.getDownloadInfo();
        if (info.status == DownloadInfo.STATUS_RUNNING || info.status == DownloadInfo.STATUS_WAITING) {
            info.status = DownloadInfo.STATUS_PAUSED;
        } else if (info.status != DownloadInfo.STATUS_FINISHED) {
            info.status = DownloadInfo.STATUS_WAITING;
        }
    }

    public synchronized void pauseAllTasks() {
        for (DownloadTaskRecord record : mTaskList) {
            DownloadInfo info = record.getDownloadInfo();
            if (info.status == DownloadInfo.STATUS_RUNNING || info.status == DownloadInfo.STATUS_WAITING) {
                info.status = DownloadInfo.STATUS_PAUSED;
            }
        }
    }

    public synchronized void startAllTasks() {
        for (DownloadTaskRecord record : mTaskList) {
            DownloadInfo info = record.getDownloadInfo();
            if (info.status == DownloadInfo.STATUS_PAUSED || info.status == DownloadInfo.STATUS_ERROR) {
                info.status = DownloadInfo.STATUS_WAITING;
            }
        }
    }

    public synchronized void clearAllTasks() {
        mTaskList.clear();
    }
}
