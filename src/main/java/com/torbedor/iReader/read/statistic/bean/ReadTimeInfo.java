package com.torbedor.iReader.read.statistic.bean;

/** Reading time of one book on one day: mData holds the minutes read as a base64 bit set. */
public class ReadTimeInfo {
    public long mId = -1;
    public int mType;
    public int mBookId;
    public String mUserName;
    public String mFormatDate;
    public String mData;
}
