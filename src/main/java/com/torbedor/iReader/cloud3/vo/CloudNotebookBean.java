package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;

import app.core.CloudItem;

/**
 * A notebook of the user's cloud shelf; it is downloaded with its token before it opens.
 */
public class CloudNotebookBean extends CloudItem {
    public String mNotepadId;
    public String mBookId;
    public String mName;
    public String mDownloadURL;
    public String mDownToken;
    public long mUpdateTime;
    public int mVersion;
    public int mDownStatus;

    public String getNotepadId() {
        return mNotepadId;
    }

    @Override
    public String getBookId() {
        return mBookId;
    }

    @Override
    public String getBookName() {
        return mName;
    }

    public String getName() {
        return mName;
    }

    public String getDownloadURL() {
        return mDownloadURL;
    }

    public String getDownToken() {
        return mDownToken;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String getFilePath() {
        return PATH.getNoteBook() + mNotepadId;
    }
}
