package com.torbedor.iReader.bookshelf.item;

import app.core.DownloadProgress;

/**
 * One book of a shelf cell: the columns of its book row that the shelf shows, and its download
 * state.
 */
public class BookHolder {
    public long mID;
    public int mBookId;
    public int mBookType;
    public String mBookName;
    public String mBookPath;
    public String mCoverPath;
    public String mAuthor;
    public String mBookClass;
    public int mBookSrc;
    public byte mBookEditType;
    public int mResourceType;
    public int mResourceId;
    public String mResourceName;
    public String mReadPosition;
    public String mReadPositionStr;
    public String mReadPercent;
    public String mReadTime;
    public String lastUpdateTime;
    public int mDownTotalSize;
    public int mdownloadId;
    public boolean mNewChapter;
    public boolean mIsUpdateCover;
    public boolean mIsShowRemindTag;
    public boolean mIsPlayingVoice;
    public boolean mIsShelfRecommend;
    public String mIsPurchased;
    public DownloadProgress bookStatus;

    public String getBookPath() {
        return mBookPath;
    }

    /** A book with no store id was added from the device. */
    public boolean isLocalBook() {
        return mBookId == 0;
    }
}
