package com.torbedor.iReader.cartoon.download;

import android.graphics.Bitmap;

public class CartoonDownloadResult {
    public Object mCartoonId;
    public Bitmap mBitmap;
    public int mPaintId;
    public int mPageId;
}
