package com.torbedor.iReader.cloud3.vo;

import app.core.CloudItem;

/**
 * An audio album of the user's cloud shelf.
 */
public class CloudAlbum extends CloudItem {
    public int albumId;
    public String albumName;
    public String filePath;
    /** 1 when the album was bought. */
    public int flagAsset;
    public long downloadTime;

    @Override
    public String getBookId() {
        return String.valueOf(albumId);
    }

    @Override
    public String getBookName() {
        return albumName;
    }

    @Override
    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }
}
