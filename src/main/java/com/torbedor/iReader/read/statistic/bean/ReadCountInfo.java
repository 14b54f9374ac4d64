package com.torbedor.iReader.read.statistic.bean;

/** What of one chapter was read: mData holds the read parts as a base64 bit set. */
public class ReadCountInfo {
    public long mId = -1;
    public int mType;
    public int mBookId;
    public String mUserName;
    public int mChapId;
    public int mChapWordCount;
    public String mData;
}
