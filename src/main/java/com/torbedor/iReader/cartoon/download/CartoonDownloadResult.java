package com.torbedor.iReader.cartoon.download;

import android.graphics.Bitmap;

/**
 * A downloaded comic page: which book, chapter ("paint") and page, and its image.
 */
public class CartoonDownloadResult {
    public String mCartoonId;
    public int mPaintId;
    public int mPageId;
    public Bitmap mBitmap;
}
