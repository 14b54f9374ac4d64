package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * An image share; mImageURL is a local path or a web address.
 */
public class MessageReqImage extends MessageReq {
    public String mImageURL = "";
    public String mLinkUrl = "";

    public boolean isNet() {
        return !TextUtils.isEmpty(mImageURL) && (mImageURL.startsWith("http://") || mImageURL.startsWith("https://"));
    }

    public boolean isLocal() {
        return !TextUtils.isEmpty(mImageURL) && !isNet();
    }

    /** The local image, null for a web one or when it cannot be read. */
    public Bitmap getImage() {
        return isLocal() ? BitmapFactory.decodeFile(mImageURL) : null;
    }
}
