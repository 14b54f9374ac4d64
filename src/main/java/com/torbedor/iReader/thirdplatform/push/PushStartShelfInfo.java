package com.torbedor.iReader.thirdplatform.push;

import java.util.ArrayList;

import app.core.PushBookInfo;

/**
 * A push that acts on the book shelf: its type, whether books are added without asking, and the
 * books.
 */
public class PushStartShelfInfo {
    public int mType;
    public int mAuto;
    public ArrayList<PushBookInfo> mPushBookInfos;
}
