package com.torbedor.iReader.core.download.logic;

import app.core.BookFormatManager;

/**
 * Where the batch downloads of each book type keep their files.
 */
public class DownloadPathManager {
    private static final DownloadPathManager sInstance = new DownloadPathManager();

    public static DownloadPathManager getInstance() {
        return sInstance;
    }

    public BookFormatManager.Format getByType(int type) {
        return BookFormatManager.getInstance().getFormat(type);
    }
}
