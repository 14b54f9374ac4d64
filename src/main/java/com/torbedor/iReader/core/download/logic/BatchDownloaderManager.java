package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The batch download of audio chapters: one task a chapter, run one after the other, with the
 * plugins' observers told of every change.
 */
public class BatchDownloaderManager implements BatchDownloadTask.Listener {
    private static final BatchDownloaderManager sInstance = new BatchDownloaderManager();

    private final LinkedHashMap<String, BatchDownloadTask> mTasks = new LinkedHashMap<String, BatchDownloadTask>();
    private final CopyOnWriteArrayList<PluginRely.OnDownloadStateChangedListener> mObservers = new CopyOnWriteArrayList<PluginRely.OnDownloadStateChangedListener>();
    private BatchDownloadTask mRunning;

    public static BatchDownloaderManager instance() {
        return sInstance;
    }

    public void init() {
        synchronized (mTasks) {
            mTasks.clear();
            mRunning = null;
        }
    }

    public void exit() {
        stopAllDownloads();
        mObservers.clear();
    }

    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        mObservers.remove(observer);
    }

    public Map<String, BatchDownloadTask> getDownloadTask() {
        synchronized (mTasks) {
            return new LinkedHashMap<String, BatchDownloadTask>(mTasks);
        }
    }

    public BatchDownloadTask getDownloadTask(int bookId, int chapterId, int type) {
        synchronized (mTasks) {
            return mTasks.get(BatchDownloadTask.getKey(type, bookId, chapterId));
        }
    }

    public boolean isTaskExist(int type, int bookId, int chapterId) {
        return getDownloadTask(bookId, chapterId, type) != null;
    }

    /**
     * Queues a chapter and starts the queue; without a network only an error is reported.
     */
    public void restartDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int type) {
        BatchDownloadTask task;
        synchronized (mTasks) {
            String key = BatchDownloadTask.getKey(type, bookId, chapterId);
            task = mTasks.get(key);
            if (task == null) {
                task = new BatchDownloadTask(bookId, bookName, chapterId, chapterName, type);
                mTasks.put(key, task);
            }
            if (task.mDownloadInfo.status != BatchDownloadTask.STATUS_FINISHED) {
                task.mDownloadInfo.status = BatchDownloadTask.STATUS_WAITING;
            }
        }
        if (!checkNetwork(task)) {
            return;
        }
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onWait(bookId, chapterId);
        }
        next();
    }

    /**
     * The download of a whole book of the given format, as chapter 0 of it.
     */
    public void startDownloadWithCheckNetwork(int type, String filePath, int bookId, String category, int format) {
        restartDownloadWithCheckNetwork(bookId, filePath, 0, category, format);
    }

    public void restartDownloadListWithCheckNetwork(boolean onlyWaiting) {
        List<BatchDownloadTask> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<BatchDownloadTask>(mTasks.values());
        }
        for (BatchDownloadTask task : tasks) {
            int status = task.mDownloadInfo.status;
            if (status == BatchDownloadTask.STATUS_FINISHED || (onlyWaiting && status != BatchDownloadTask.STATUS_WAITING)) {
                continue;
            }
            task.mDownloadInfo.status = BatchDownloadTask.STATUS_WAITING;
        }
        next();
    }

    /**
     * Asks for the fee of a chapter that had no address, then tries it again.
     */
    public void feeWithCheckNetwork(BatchDownloadTask task) {
        if (!checkNetwork(task)) {
            return;
        }
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onLoadTasker(task.bookId, task.chapterId);
        }
        task.mDownloadInfo.status = BatchDownloadTask.STATUS_WAITING;
        next();
    }

    public void stopDownload(int bookId, int chapterId, int type) {
        BatchDownloadTask task = getDownloadTask(bookId, chapterId, type);
        if (task == null) {
            return;
        }
        stop(task);
        next();
    }

    public void stopAllDownloads() {
        List<BatchDownloadTask> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<BatchDownloadTask>(mTasks.values());
        }
        for (BatchDownloadTask task : tasks) {
            if (task.mDownloadInfo.status != BatchDownloadTask.STATUS_FINISHED) {
                stop(task);
            }
        }
    }

    private void stop(BatchDownloadTask task) {
        if (task.getTasker() != null) {
            task.getTasker().pause();
        }
        task.mDownloadInfo.status = BatchDownloadTask.STATUS_PAUSED;
        synchronized (mTasks) {
            if (mRunning == task) {
                mRunning = null;
            }
        }
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onStop(task.bookId, task.chapterId);
        }
    }

    public void clearRunningTask(BatchDownloadTask task) {
        BatchDownloadTask stored = getDownloadTask(task.bookId, task.chapterId, task.type);
        if (stored == null) {
            return;
        }
        if (stored.getTasker() != null) {
            stored.getTasker().pause();
        }
        synchronized (mTasks) {
            mTasks.remove(stored.getKey());
            if (mRunning == stored) {
                mRunning = null;
            }
        }
        next();
    }

    public void clearAllTask() {
        stopAllDownloads();
        synchronized (mTasks) {
            mTasks.clear();
            mRunning = null;
        }
    }

    public boolean isNoRunningTasks() {
        synchronized (mTasks) {
            for (BatchDownloadTask task : mTasks.values()) {
                int status = task.mDownloadInfo.status;
                if (status == BatchDownloadTask.STATUS_RUNNING || status == BatchDownloadTask.STATUS_WAITING) {
                    return false;
                }
            }
            return true;
        }
    }

    public int getNoneFinishTaskCount() {
        int count = 0;
        synchronized (mTasks) {
            for (BatchDownloadTask task : mTasks.values()) {
                if (task.mDownloadInfo.status != BatchDownloadTask.STATUS_FINISHED) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The mean progress of the book's chapters, 0 to 100.
     */
    public float getDownloadPercent(int type, int bookId) {
        DownloadStatus status = getDownloadStatus(type, bookId, type);
        return status.progress;
    }

    public DownloadStatus getDownloadStatus(int type, int bookId, int bookFormat) {
        DownloadStatus status = new DownloadStatus();
        int sum = 0;
        synchronized (mTasks) {
            for (BatchDownloadTask task : mTasks.values()) {
                if (task.bookId != bookId || (task.type != type && task.type != bookFormat)) {
                    continue;
                }
                status.totalCount++;
                sum += task.progress;
                if (task.mDownloadInfo.status == BatchDownloadTask.STATUS_FINISHED) {
                    status.finishedCount++;
                } else if (status.status != BatchDownloadTask.STATUS_RUNNING) {
                    status.status = task.mDownloadInfo.status;
                }
            }
        }
        if (status.totalCount > 0) {
            status.progress = sum / (float) status.totalCount;
            if (status.finishedCount == status.totalCount) {
                status.status = BatchDownloadTask.STATUS_FINISHED;
            }
        }
        return status;
    }

    private boolean checkNetwork(BatchDownloadTask task) {
        if (Device.getNetType() != -1) {
            return true;
        }
        task.mDownloadInfo.status = BatchDownloadTask.STATUS_ERROR;
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onError(task.bookId, task.chapterId, new Exception("no network"));
        }
        return false;
    }

    /**
     * Starts the first waiting task when none runs. A task without an address waits for its fee.
     */
    private void next() {
        while (true) {
            BatchDownloadTask task = null;
            synchronized (mTasks) {
                if (mRunning != null) {
                    return;
                }
                for (BatchDownloadTask t : mTasks.values()) {
                    if (t.mDownloadInfo.status == BatchDownloadTask.STATUS_WAITING) {
                        task = t;
                        break;
                    }
                }
                if (task == null) {
                    return;
                }
                mRunning = task;
            }
            if (task.start(this)) {
                for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
                    observer.onStart(task.bookId, task.chapterId);
                }
                return;
            }
            synchronized (mTasks) {
                mRunning = null;
                task.mDownloadInfo.status = BatchDownloadTask.STATUS_IDLE;
            }
            for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
                observer.onCancelFee(task.bookId, task.chapterId);
            }
        }
    }

    @Override
    public void onFinished(BatchDownloadTask task) {
        synchronized (mTasks) {
            if (mRunning == task) {
                mRunning = null;
            }
        }
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onProgressChanged(task.bookId, task.chapterId, 100);
            observer.onCompleted(task.bookId, task.chapterId);
        }
        next();
    }

    @Override
    public void onFailed(BatchDownloadTask task) {
        synchronized (mTasks) {
            if (mRunning == task) {
                mRunning = null;
            }
        }
        for (PluginRely.OnDownloadStateChangedListener observer : mObservers) {
            observer.onError(task.bookId, task.chapterId, new Exception("download failed"));
        }
        next();
    }
}
