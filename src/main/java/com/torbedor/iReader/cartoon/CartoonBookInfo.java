package com.torbedor.iReader.cartoon;

public class CartoonBookInfo {
    private Object mChapterList;
    public Object bookName;

    public Object getChapterList() {
        return mChapterList;
    }
}
