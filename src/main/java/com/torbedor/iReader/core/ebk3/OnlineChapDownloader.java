package com.torbedor.iReader.core.ebk3;

import app.core.DownloadManagerBase;

/**
 * The download queue of the chapters of online books, keyed by chapter path.
 */
public class OnlineChapDownloader extends DownloadManagerBase {
    private static final OnlineChapDownloader sInstance = new OnlineChapDownloader();

    private OnlineChapDownloader() {
        initialize();
    }

    public static OnlineChapDownloader getInstance() {
        return sInstance;
    }
}
