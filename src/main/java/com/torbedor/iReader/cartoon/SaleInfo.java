package com.torbedor.iReader.cartoon;

/**
 * Price of a comic chapter that must be bought before it can be read.
 */
public class SaleInfo {
    public int chapterId;
    public String price;
}
