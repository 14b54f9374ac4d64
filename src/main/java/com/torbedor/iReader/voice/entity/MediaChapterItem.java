/*
 * Holds one audio chapter's id, name, free flag, duration and several size fields; every size
 * field starts at INIT_SIZE until it is assigned.
 */
package com.torbedor.iReader.voice.entity;

public class MediaChapterItem
{
    public static final long INIT_SIZE = 1073741824L;
    private int mDuration;
    public boolean mIsFree;
    public long size_32 = INIT_SIZE;
    public long size_128 = INIT_SIZE;
    public long acc_size_16 = INIT_SIZE;
    public long acc_size_64 = INIT_SIZE;
    public long mSize = INIT_SIZE;
    public String mChapterName;
    public int mChapterId;

    public int getDuration()
    {
        // A duration that was never set, or was set to 0, is reported as Integer.MAX_VALUE.
        return mDuration == 0 ? Integer.MAX_VALUE : mDuration;
    }

    public void setDuration(int duration)
    {
        mDuration = duration;
    }

    public long getMinSize()
    {
        return Math.min(mSize, acc_size_16);
    }
}
