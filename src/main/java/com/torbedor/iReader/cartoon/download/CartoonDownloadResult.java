package com.torbedor.iReader.cartoon.download;

import android.graphics.Bitmap;

public class CartoonDownloadResult {
    public Object mCartoonId;
    public Bitmap mBitmap;
    public Object mPaintId;
    public Object mPageId;
}
