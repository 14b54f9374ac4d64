package com.torbedor.iReader.read.Book;

import android.icu.text.Transliterator;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book on the shelf: one row of the book table, with its file, identity, reading progress and
 * download state.
 */
public class BookItem {
    public long mID;
    public int mBookID;
    public int mType;
    public int mResourceType;
    public int mResourceId;
    public String mFile;
    public String mName;
    public String mAuthor;
    public String mCoverPath;
    public String mClass;
    public String mTags;
    public int mBookSrc;
    /** Reading position as the engine writes it (chapter index and offset). */
    public String mReadPosition;
    public float mReadPercent;
    public long mReadTime;
    public int mAutoOrder;
    public int mDownTotalSize;
    public int mDownStatus;
    public int mBookOverStatus;
    public int mChapterCount;
    public int mNewChapCount;
    public String mCharset;
    public String mDownUrl;
    /** Kept off the shelf (a book opened only to read). */
    public boolean mShelfHide;

    /** The book is finished (no more chapters to come). */
    public boolean isEnd() {
        return mBookOverStatus == 1;
    }

    public boolean isMagazine() {
        return mResourceType == 1;
    }

    /** The name in Latin letters, so that the shelf can sort Chinese names alphabetically. */
    public String getPinYin() {
        if (mName == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(mName);
        }
        return mName.toLowerCase();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mID", mID);
            json.put("mBookID", mBookID);
            json.put("mType", mType);
            json.put("mResourceType", mResourceType);
            json.put("mResourceId", mResourceId);
            json.put("mFile", mFile);
            json.put("mName", mName);
            json.put("mAuthor", mAuthor);
            json.put("mCoverPath", mCoverPath);
            json.put("mClass", mClass);
            json.put("mTags", mTags);
            json.put("mBookSrc", mBookSrc);
            json.put("mReadPosition", mReadPosition);
            json.put("mReadPercent", (double) mReadPercent);
            json.put("mReadTime", mReadTime);
            json.put("mAutoOrder", mAutoOrder);
            json.put("mDownTotalSize", mDownTotalSize);
            json.put("mDownStatus", mDownStatus);
            json.put("mBookOverStatus", mBookOverStatus);
            json.put("mChapterCount", mChapterCount);
            json.put("mNewChapCount", mNewChapCount);
            json.put("mCharset", mCharset);
            json.put("mDownUrl", mDownUrl);
            json.put("mShelfHide", mShelfHide);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
