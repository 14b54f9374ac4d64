package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A catalog entry: chapter name, index, level in the tree, size and where it starts. */
public class ChapterItem {
    public int mId;
    public String mName;
    public int mLevel;
    public int mWordCount;
    public int mLen;
    /** The chapter's file is not there (not downloaded). */
    public boolean mMissing;
    public String mPositon;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
