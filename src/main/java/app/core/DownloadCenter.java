package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the download tasks of serialized epubs (chapter packs, public resources), one thread each,
 * keyed by the task's key. Observers of a task, and those added for all tasks, hear how it ended.
 */
public class DownloadCenter extends ObservedSource {
    private static DownloadCenter sInstance;
    private final Map<String, SerializedEpubTask> mTasks = new LinkedHashMap<>();

    public static synchronized DownloadCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadCenter();
        }
        return sInstance;
    }

    /** The tasks as keyed by file path; the same center. */
    public DownloadCenter getDownloadManager() {
        return this;
    }

    public synchronized boolean exists(String key) {
        return mTasks.containsKey(key);
    }

    public synchronized SerializedEpubTask getTask(String key) {
        return mTasks.get(key);
    }

    public synchronized boolean isDownloading(String key) {
        SerializedEpubTask task = mTasks.get(key);
        return task != null && !task.isFinished();
    }

    /** Starts the task; its observer, and the center's observers, hear the end. */
    public void addTask(final SerializedEpubTask task, final ChapPackObserver observer) {
        synchronized (this) {
            SerializedEpubTask running = mTasks.get(task.getKey());
            if (running != null && !running.isFinished()) {
                running.onCancel();
            }
            mTasks.put(task.getKey(), task);
        }
        new Thread("download-" + task.getKey()) {
            @Override
            public void run() {
                task.onExecute();
                boolean success = task.getStatus() == BaseTask.STATUS_FINISHED && !(task.result instanceof org.json.JSONObject);
                if (task.getStatus() == BaseTask.STATUS_CANCELLED) {
                    return;
                }
                if (observer != null) {
                    observer.update(DownloadCenter.this, success, task.getKey());
                }
                notifyObservers(success, task.getKey());
            }
        }.start();
    }

    public void cancelTask(String key) {
        cancelDownload(key);
    }

    public synchronized void cancelDownload(String key) {
        SerializedEpubTask task = mTasks.get(key);
        if (task != null && !task.isFinished()) {
            task.onCancel();
        }
    }

    public synchronized void removeTask(String key) {
        cancelDownload(key);
        mTasks.remove(key);
    }

    /** Cancels every running task. */
    public synchronized void cancel() {
        for (SerializedEpubTask task : mTasks.values()) {
            if (!task.isFinished()) {
                task.onCancel();
            }
        }
    }

    /** Cancels everything and forgets the tasks and observers. */
    public void release() {
        List<SerializedEpubTask> tasks;
        synchronized (this) {
            cancel();
            tasks = new ArrayList<>(mTasks.values());
            mTasks.clear();
        }
        tasks.clear();
        clearObservers();
    }
}
