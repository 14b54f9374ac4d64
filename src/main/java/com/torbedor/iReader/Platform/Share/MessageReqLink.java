package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * A link share with its picture.
 */
public class MessageReqLink extends MessageReq {
    public String mLinkURL = "";
    public String mImageURL = "";

    public MessageReqLink() {
    }

    public MessageReqLink(String title, String content, String summary, String linkUrl, String imageUrl) {
        super(title, content, summary);
        mLinkURL = linkUrl == null ? "" : linkUrl;
        mImageURL = imageUrl == null ? "" : imageUrl;
    }

    /** The picture when it is a local file, else null. */
    public Bitmap getImage() {
        if (TextUtils.isEmpty(mImageURL) || mImageURL.startsWith("http")) {
            return null;
        }
        return BitmapFactory.decodeFile(mImageURL);
    }
}
