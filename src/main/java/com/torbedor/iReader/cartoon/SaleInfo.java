package com.torbedor.iReader.cartoon;

public class SaleInfo {
    public Object chapterId;
    public Object price;
}
