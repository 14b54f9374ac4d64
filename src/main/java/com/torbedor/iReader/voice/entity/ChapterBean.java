package com.torbedor.iReader.voice.entity;

import android.os.Bundle;

/**
 * One chapter of an audio book as the player handles it: where it is (file or url), how far it is
 * played and what it costs.
 */
public class ChapterBean implements java.io.Serializable
{
    public int mBookId;
    public int mChapterId;
    public int mNextId;
    public int mType;
    public String mBookName;
    public String mChapterName;
    public String mFilePath;
    public String mMediaUrl;
    public String mToken;
    public int mDuration;
    public int mPosition;
    public int mProgress;
    public int mBufferingProgress;
    public float percent;
    public int seekBy;
    public int preAudioDuration;
    public boolean isPreview;
    public int isBuy;
    public int isEnd;
    public int listenType;
    public int downloadStatus;
    public boolean checkNet;
    public boolean playFree;
    public boolean needPlayFeeGuide;

    public int getChapterId()
    {
        return mChapterId;
    }

    /**
     * A new Bundle under the field names, for the plugins' listeners.
     */
    public Bundle bean2Bundle()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", mBookId);
        bundle.putInt("mChapterId", mChapterId);
        bundle.putInt("mNextId", mNextId);
        bundle.putInt("mType", mType);
        bundle.putString("mBookName", mBookName);
        bundle.putString("mChapterName", mChapterName);
        bundle.putString("mFilePath", mFilePath);
        bundle.putString("mMediaUrl", mMediaUrl);
        bundle.putInt("mDuration", mDuration);
        bundle.putInt("mPosition", mPosition);
        bundle.putInt("mProgress", mProgress);
        bundle.putInt("mBufferingProgress", mBufferingProgress);
        bundle.putFloat("percent", percent);
        bundle.putBoolean("isPreview", isPreview);
        bundle.putInt("isBuy", isBuy);
        bundle.putInt("isEnd", isEnd);
        bundle.putInt("listenType", listenType);
        bundle.putInt("downloadStatus", downloadStatus);
        return bundle;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ChapterBean))
        {
            return false;
        }
        ChapterBean other = (ChapterBean) o;
        return mBookId == other.mBookId && mChapterId == other.mChapterId;
    }

    @Override
    public int hashCode()
    {
        return mBookId * 31 + mChapterId;
    }
}
