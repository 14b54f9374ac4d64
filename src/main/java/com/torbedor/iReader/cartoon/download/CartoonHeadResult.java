package com.torbedor.iReader.cartoon.download;

import app.core.CartoonProtocol;
import com.torbedor.iReader.cartoon.CartoonPaintHead;

/**
 * A downloaded chapter head: the chapter with its pages, the server's answer header (its code
 * tells why a load failed) and the chapter's fee type.
 */
public class CartoonHeadResult {
    public CartoonPaintHead mHead;
    public CartoonProtocol.Header mHeader;
    public int mFeeType;
}
