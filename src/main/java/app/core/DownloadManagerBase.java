package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.Download;

import java.util.LinkedHashMap;

/**
 * A queue of downloads keyed by the local path they write, as the chapter and package download
 * managers keep them. A task is queued (addTask) and started once its fee is settled.
 */
public class DownloadManagerBase {
    protected LinkedHashMap<String, Download> tasks;

    public synchronized void initialize() {
        if (tasks == null) {
            tasks = new LinkedHashMap<String, Download>();
        }
    }

    public synchronized void addTask(Download download) {
        initialize();
        tasks.put(download.mDownloadInfo.filePathName, download);
    }

    public synchronized boolean hasTask(String key) {
        return tasks != null && tasks.containsKey(key);
    }

    public synchronized Download getTask(String key) {
        return tasks == null ? null : tasks.get(key);
    }

    public synchronized void startTask(String key) {
        Download download = getTask(key);
        if (download != null && !download.isRunning()) {
            download.start();
        }
    }

    /**
     * The fee of key was paid: its download starts.
     */
    public synchronized Download feeSuccess(String key) {
        Download download = getTask(key);
        if (download != null) {
            startTask(key);
        }
        return download;
    }

    /** Stops the download of key and forgets it. */
    public synchronized void removeTask(String key) {
        Download download = tasks == null ? null : tasks.remove(key);
        if (download != null) {
            download.finish();
        }
    }

    public void cancel(String key) {
        removeTask(key);
    }

    public void cancelTask(String key) {
        removeTask(key);
    }

    /** Cancels the package download of key, as the fee was given up. */
    public void packageDownload(String key) {
        removeTask(key);
    }

    /**
     * Cancels every download of the book stored at fileName.
     */
    public synchronized void cancelPackage(String fileName) {
        if (tasks == null || fileName == null) {
            return;
        }
        for (String key : new java.util.ArrayList<String>(tasks.keySet())) {
            if (key.startsWith(fileName) || fileName.startsWith(key)) {
                removeTask(key);
            }
        }
    }

    /**
     * Shows tip while key downloads; cancelling the dialog cancels the download.
     */
    public void notifyStatus(String tip, String key) {
        APP.showProgressDialog(tip, new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                cancelTask((String) obj);
            }
        }, key);
    }
}
