package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * A comic chapter as listed in a book's info file and in the download screens.
 */
public class CartoonChapter extends DownloadData {
    public String bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    /** Path of the downloaded chapter file. */
    public String filePath;
    public int fileSize;
    private int mCheckStatus;

    public CartoonChapter() {
    }

    public CartoonChapter(String bookId, int chapterId, String chapterName, String filePath) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.filePath = filePath;
    }

    /** Check state of the chapter in the edit list: 0 unchecked, 1 checked. */
    public void setCheckStatus(int status) {
        mCheckStatus = status;
    }

    @Override
    public boolean checkEquals(String resId, int taskId) {
        return chapterId == taskId && bookId != null && bookId.equals(resId);
    }

    @Override
    public boolean checkEquals(DownloadData other) {
        return other instanceof CartoonChapter && checkEquals(((CartoonChapter) other).bookId, ((CartoonChapter) other).chapterId);
    }

    @Override
    public String toString() {
        return chapterName == null ? "" : chapterName;
    }
}
