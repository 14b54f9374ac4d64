package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;

import app.core.CloudItem;

/**
 * A book of the user's cloud shelf. mDownStatus follows DOWNLOAD_INFO (1 or 3 downloading,
 * 4 downloaded); mResType is the kind of resource (0 is a serialised epub).
 */
public class CloudBook extends CloudItem {
    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public String mFilePath;
    public int mResType;
    public int mDownStatus;
    /** 1 when the book was bought. */
    public int mIsAsset;
    public long mUpdateTime;

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public String getFilePath() {
        if (mFilePath == null) {
            mFilePath = PATH.getBookDir() + mBookName + ".epub";
        }
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public boolean isEpubSerial() {
        return mResType == 0;
    }
}
