package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The chapter an order is about and how it is sold (feeUnit chapters at a time).
 */
public class DownloadInfo {
    public int bookId;
    public int chapterId;
    public int feeUnit;
    public String chapterPreReadUrl;
}
