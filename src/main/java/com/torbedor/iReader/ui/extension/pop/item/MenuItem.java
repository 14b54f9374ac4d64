package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;

/**
 * One entry of a pop-up or window menu: its label, icon, background and action id.
 */
public class MenuItem {

    public String mName;
    public int mImageId;
    public int mId;
    public int mBgId;
    public boolean mEnable = true;
    public boolean mIsSelect;
    public int mVISIBLE = View.VISIBLE;
    public int mRedpointNum;
    /** Menu row the item sits in, and its index in that row. */
    public int mLine;
    public int mLineIndex;

    public MenuItem() {
    }

    public MenuItem(String name, int imageId, int id) {
        mName = name;
        mImageId = imageId;
        mId = id;
    }
}
