package com.torbedor.iReader.core.download;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpChannel;

import app.core.HttpEventSource;
import app.core.OnHttpEventListener;

/**
 * A file download: the file is fetched into mDownloadInfo's temporary path and renamed to its
 * path once complete. downloadStatus is 0 idle, 1 running, 2 paused, 4 finished, 5 failed.
 */
public abstract class Download {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_ERROR = 5;

    public DOWNLOAD_INFO mDownloadInfo;
    public HttpChannel mHttpChannel;
    /** Set for the download of a book synchronised from the cloud shelf. */
    public boolean mIsDownloadSyncBook;

    public void init(String url, String file, int size, boolean resume) {
        mDownloadInfo = new DOWNLOAD_INFO(file, url, size, resume, true);
    }

    public void start() {
        setDownloadStatus(STATUS_RUNNING);
        mHttpChannel = new HttpChannel();
        mHttpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource source, int eventType, Object data) {
                if (eventType == 0) {
                    onError();
                } else if (eventType == 7) {
                    onFinish();
                }
            }
        });
        mHttpChannel.download(mDownloadInfo.mDownloadURL, mDownloadInfo.mTmpFilePath);
    }

    public void pause() {
        if (mHttpChannel != null) {
            mHttpChannel.cancel();
        }
        setDownloadStatus(STATUS_PAUSED);
    }

    public void reStart() {
        start();
    }

    public void finish() {
        if (mHttpChannel != null) {
            mHttpChannel.cancel();
        }
    }

    public void onError() {
        setDownloadStatus(STATUS_ERROR);
    }

    /**
     * The complete file takes its final name.
     */
    public void onFinish() {
        if (!mDownloadInfo.mTmpFilePath.equals(mDownloadInfo.filePathName)) {
            FILE.rename(mDownloadInfo.mTmpFilePath, mDownloadInfo.filePathName);
        }
        setDownloadStatus(STATUS_FINISHED);
    }

    public void setDownloadStatus(int downloadStatus) {
        if (mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = downloadStatus;
        }
    }

    public boolean isRunning() {
        return mDownloadInfo != null && mDownloadInfo.downloadStatus == STATUS_RUNNING;
    }
}
