package com.torbedor.iReader.core.ebk3;

import app.core.DownloadManagerBase;

/**
 * The download queue of the chapters of ebk3 books, keyed by chapter path.
 */
public class Ebk3ChapDownloader extends DownloadManagerBase {
    private static final Ebk3ChapDownloader sInstance = new Ebk3ChapDownloader();

    private Ebk3ChapDownloader() {
        initialize();
    }

    public static Ebk3ChapDownloader getInstance() {
        return sInstance;
    }
}
