package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The answer of the rights check of a chapter: mStatus says what is wrong (to buy, user invalid,
 * ...), msg the text to show, msgType how.
 */
public class DrmResultInfo {
    public int bookId;
    public int chapterId;
    public int mStatus;
    public String msg;
    public int msgType;
}
