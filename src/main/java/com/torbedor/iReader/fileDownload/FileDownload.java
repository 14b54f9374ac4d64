/*
 * A download task bound to one FileProperty that reports each lifecycle step (start, progress,
 * finish, error, pause, waiting) to the FileDownloadManager singleton, keyed by the file path in
 * the property's downloadInfo. For type 6 files, finish, error, cancel and pause also ask the
 * manager to start its waiting APK task. Instances sort by priority, higher first, then by a
 * sequence number drawn at construction, so equal-priority downloads keep creation order.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

public class FileDownload extends download.DownloadTask implements Comparable<FileDownload> {

    public final FileProperty mFileProperty;

    private final int mSequence;

    public FileDownload(FileProperty fileProperty) {
        mFileProperty = fileProperty;
        // Drawn from FileDownloadConfig's shared counter before init, so later-created downloads
        // get larger numbers; compareTo uses these as the tie-breaker.
        mSequence = nextSequence();
        init(mFileProperty.downloadInfo);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        FileDownloadManager.getInstance().onFileFinish(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    protected void onError() {
        super.onError();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FileDownloadManager.getInstance().onFileStart(mFileProperty.downloadInfo.filePath);
    }

    @Override
    public void cancel() {
        super.cancel();

        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    public int compareTo(FileDownload another) {
        FileDownload anotherDownload = another;
        Priority left = this.getPriority();
        Priority right = anotherDownload.getPriority();

        // Higher ordinal sorts first: this HIGH (2) against NORMAL (1) gives 1 - 2 = -1. With
        // equal priorities, sequences 3 and 5 give -2, so the older download comes first.
        return left == right ?
                this.mSequence - anotherDownload.mSequence :
                right.ordinal() - left.ordinal();
    }

    @Override
    protected void onProgress() {
        FileDownloadManager.getInstance().onFileProgress(mFileProperty.downloadInfo.filePath);
    }

    protected void refreshStatus() {
        // Status 1 pauses. Status 4 restarts, after resetting the info, only when the file is
        // missing. Any other status resets the info if the file is missing and then starts. Every
        // case then notifies the manager.
        switch (mDownloadInfo.status) {
            case 1:
                pause();
                break;
            case 4:
                if (!FILE.isExist(mDownloadInfo.filePath)) {
                    mDownloadInfo.reset();
                    start();
                }
                break;
            default:
                if (!FILE.isExist(mDownloadInfo.filePath)) {
                    mDownloadInfo.reset();
                }
                start();
        }
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
    }

    protected int nextSequence() {
        return FileDownloadConfig.SequenceGenerator.incrementAndGet();
    }

    protected Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public void pause() {
        super.pause();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
        if (mFileProperty.type == 6) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    public void start() {
        // Every start runs the stored URL through URL.appendURLParam and saves the result back
        // before the base start runs.
        this.mDownloadInfo.downloadUrl = URL.appendURLParam(this.mDownloadInfo.downloadUrl);
        super.start();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
    }

    @Override
    public void waiting() {
        super.waiting();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.downloadInfo.filePath);
    }

    private enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
