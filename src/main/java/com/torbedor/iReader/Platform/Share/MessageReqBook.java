package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import java.io.File;

/**
 * A book share: its page link and cover, and the book file when the book itself is sent.
 */
public class MessageReqBook extends MessageReqLink {
    public int mBookId;
    public String mFilePath = "";
    /** The cover downloaded for the share. */
    public String mImageURLTmp = "";

    public boolean hasFile() {
        return !TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(mImageURL);
    }

    public boolean isLocal() {
        return hasImage() && !mImageURL.startsWith("http");
    }
}
