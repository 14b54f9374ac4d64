package com.torbedor.iReader.cartoon.download;

import app.core.CartoonProtocol;
import com.torbedor.iReader.cartoon.CartoonPaintHead;

public class CartoonHeadResult {
    public CartoonPaintHead mHead;
    public CartoonProtocol.Header mHeader;
    public int mFeeType;
}
