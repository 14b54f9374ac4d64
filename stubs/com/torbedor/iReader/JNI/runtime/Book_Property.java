package com.torbedor.iReader.JNI.runtime;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** What the engine knows of an open book file: title, shop book id and book type. */
public class Book_Property {
    public String mTitle;
    public int mBookID;
    public int mBookType;
    /** A shop book whose file did not come as an ebk package; only the native engine can tell. */
    public boolean isFineBookNotFromEbk;

    public Book_Property(String title, int bookId, int bookType) {
        mTitle = title;
        mBookID = bookId;
        mBookType = bookType;
    }

    public String getBookName() {
        return mTitle;
    }

    public int getBookId() {
        return mBookID;
    }

    /** A trial part of a shop epub; the stand-in opens no epub, so never. */
    public boolean isZYEpubTrail() {
        return false;
    }
}
