package com.torbedor.iReader.cartoon;

public class CartoonChapter {
    private int mCheckStatus;
    public int chapterId;
    public Object fileSize;
    public Object bookId;
    public Object chapterName;
    public Object downloadStatus;
    public Object bookName;

    public void setCheckStatus(int value) {
        mCheckStatus = value;
    }
}
