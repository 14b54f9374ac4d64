package com.torbedor.iReader.core.ebk3;

import app.core.DownloadManagerBase;

/**
 * The download queue of the chapters of online text books, keyed by chapter path.
 */
public class TxtChapDownloader extends DownloadManagerBase {
    private static final TxtChapDownloader sInstance = new TxtChapDownloader();

    private TxtChapDownloader() {
        initialize();
    }

    public static TxtChapDownloader getInstance() {
        return sInstance;
    }
}
