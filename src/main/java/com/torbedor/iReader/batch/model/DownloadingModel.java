package com.torbedor.iReader.batch.model;

/**
 * Model of a "downloading" tab (audio or comic chapters): the list of unfinished downloads and
 * the actions on one of them or on all.
 */
public abstract class DownloadingModel<T> {
    public abstract void loadDownloadingList();

    public abstract void onClearDownload(T item);

    public abstract void stopDownload(T item);

    public abstract void restartDownload(T item);

    public abstract void loadFee(T item);

    public abstract void clearAllRunningTasks();

    public abstract void onPauseAllTasks();

    public abstract void onStartAllTasks();

    public abstract boolean isNoRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
