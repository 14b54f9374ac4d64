package com.torbedor.iReader.cartoon;

public class CartoonPaint {
    public String mPaintName;
    public int number;
}
