package com.torbedor.iReader.cartoon;

public class CartoonPaint {
    public Object mPaintName;
    public int number;
}
