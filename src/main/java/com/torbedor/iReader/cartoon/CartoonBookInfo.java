package com.torbedor.iReader.cartoon;

import java.util.List;

/**
 * A downloaded comic book: its name and chapters, as stored in the book info file.
 */
public class CartoonBookInfo {
    public String bookName;
    private List<CartoonChapter> mChapterList;

    public List<CartoonChapter> getChapterList() {
        return mChapterList;
    }

    public void setChapterList(List<CartoonChapter> chapters) {
        mChapterList = chapters;
    }
}
