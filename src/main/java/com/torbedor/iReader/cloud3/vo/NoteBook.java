package com.torbedor.iReader.cloud3.vo;

import java.io.Serializable;

/**
 * The notes of one book as the note list shows them: how many notes and marks, and where the
 * reading is.
 */
public class NoteBook implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mUnique;
    public String mBookName;
    public int mBookType;
    public int mNotenums;
    public int mMarknums;
    public int mScaleNotenums;
    public int mTotalNoteNum;
    public long mLastUpdateTime;
    public String mReadpostion;
    public float mReadpercent;
    public boolean mEdit;
}
