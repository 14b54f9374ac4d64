/*
 * Adapter that presents a BookItem as a PDF book. Most getters and setters read or write fields of
 * the wrapped bookItem, while tag and addedTime are kept here. convertFrom builds the wrapper, and
 * toBookItem stamps the wrapped item and returns it.
 */
package com.torbedor.iReader.read.Book;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;

public class Book_PDF {
    /**
     * Must be set before any delegating method is called; convertFrom is where it gets set.
     */
    public BookItem bookItem;
    private String tag;

    private long addedTime; // 加入时间

    public static Book_PDF convertFrom(String filePath, BookItem bookItem) {
        Book_PDF pdfBook = new Book_PDF();
        pdfBook.bookItem = bookItem;
        return pdfBook;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public String getBookName() {
        return bookItem.mName;
    }

    /*
     * 书名去除.pdf后缀
     */
    public String getBookNameWithoutLastfix() {
        String bookName = getBookName();
        // Case-insensitive match of the last ".pdf": "Guide.PDF" becomes "Guide", and "notes"
        // stays unchanged.
        int index = bookName.toLowerCase().lastIndexOf(".pdf");
        if (index < 0) {
            return bookName;
        } else {
            return bookName.substring(0, index);
        }
    }

    public String getBookPath() {
        return bookItem.mFile;
    }

    public String getCoverPath() {
        return bookItem.mCoverPath;
    }

    /**
     * Identity and path both use mFile, so setting either one changes the other.
     */
    public String getFileIdentity() {
        return bookItem.mFile;
    }

    public int getLastPageIndex() {
        // The page index is stored in the mReadPercent field and cast to int here;
        // setLastPageIndex writes it back.
        return (int) bookItem.mReadPercent;
    }

    public long getLastReadedTime() {
        return bookItem.mReadTime;
    }

    public String getPinyinCode() {
        return bookItem.getPinYin(); // 获取拼音
    }

    public String getTag() {
        return tag;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setBookName(String bookName) {
        bookItem.mName = bookName;
    }

    public void setBookPath(String bookPath) {
        bookItem.mFile = bookPath;
    }

    public boolean setCoverOnImageView(ImageView imgView) {
        return true;
    }

    public void setCoverPath(String coverPath) {
        bookItem.mCoverPath = coverPath;
    }

    public void setFileIdentity(String fileIdentity) {
        bookItem.mFile = fileIdentity;
    }

    public void setLastPageIndex(int lastPageIndex) {
        bookItem.mReadPercent = lastPageIndex;
    }

    public void setLastReadedTime(long lastReadedTime) {
        bookItem.mReadTime = lastReadedTime;
    }

    public void setPinyinCode(String pinyinCode) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BookItem toBookItem() {
        // Changes the wrapped item in place. It sets type code 12 and, only when the cover path is
        // null or empty, fills it from PATH.getBookCoverPath. It then returns the same object.
        bookItem.mType = 12;
        if (bookItem.mCoverPath == null || "".equals(bookItem.mCoverPath)) {
            bookItem.mCoverPath = PATH.getBookCoverPath(this);
        }

        return bookItem;
    }
}
