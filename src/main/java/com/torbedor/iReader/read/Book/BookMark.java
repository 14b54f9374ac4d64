package com.torbedor.iReader.read.Book;

/** A bookmark: the engine position it points at, the text there and when it was made. */
public class BookMark {
    public long mID;
    public int mBookID;
    public String mPositon;
    public String mSummary;
    public long mDate;
    /** Set on the first mark of a group in the list, which shows the date header. */
    public boolean mShowHeader;
}
