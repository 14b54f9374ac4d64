package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * A range of chapters of a serialised book to download (endIndex -1 means to the last one), with
 * the ranges the user owns (assetInfo, "start-end" comma separated).
 */
public class ChapPackFeeInfo {
    public int bookId;
    public String bookName;
    public String downloadURL;
    public int startIndex;
    public int endIndex;
    public String assetInfo;
}
