package com.torbedor.iReader.plugin.search;

/**
 * A book of the shelf as the search plugin lists it. mDownloadStatus 4 means the file is there.
 */
public class LocalSearchBookInfo {
    public long mID;
    public int mBookId;
    public String mBookName;
    public String mBookAuth;
    public String mBookPath;
    public String mCoverPath;
    public int mType;
    public int mDownloadStatus;
    public float mDownloadPercent;
}
