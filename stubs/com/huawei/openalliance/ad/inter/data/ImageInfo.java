// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private String mUrl;
    private int mWidth;
    private int mHeight;

    public ImageInfo(com.huawei.openalliance.ad.beans.metadata.ImageInfo info) {
        if (info != null) {
            mUrl = info.getUrl();
            mWidth = info.getWidth();
            mHeight = info.getHeight();
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
