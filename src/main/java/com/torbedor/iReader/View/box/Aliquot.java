package com.torbedor.iReader.View.box;

/**
 * One item of an aliquot row: its text or drawable, its id and the value it stands for.
 */
public class Aliquot {

    public int mAliquotId;
    public int mAliquotValue;
    public String mContent;
    public int mAliquotColor;
    public int mTextSize;
    public int mGravity;
    public int mBackgroundId;
    public int mSrcRightDrawableId;
    public String mTipContent;
    public int mTipBackgroundId;

    /**
     * @param gravity where the drawable sits
     * @param drawableId the item's drawable, 0 for none
     * @param id the item's id
     */
    public Aliquot(int gravity, int drawableId, int id) {
        mGravity = gravity;
        mSrcRightDrawableId = drawableId;
        mAliquotId = id;
    }

    public Aliquot(String content, int drawableId, int id, int textSize, int color) {
        this(0, drawableId, id);
        mContent = content;
        mTextSize = textSize;
        mAliquotColor = color;
    }
}
