package com.torbedor.iReader.JNI.parser;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** A chapter of a serialized (ebk3) book, with its index and edit version on the server. */
public class EBK3ChapterItem extends ChapterItem {
    public int mChapIndex;
    public int mEditVersion;
    public boolean mDeleted;

    public int getChapIndex() {
        return mChapIndex;
    }

    public int getEditVersion() {
        return mEditVersion;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
