package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

/**
 * A book list as its detail page shows it: its editable header, its entries and its counts.
 */
public class BeanDetail {
    public BeanUpdate mBeanUpdate = new BeanUpdate();
    public ArrayList<AbsBeanDetail> mDetailBookList = new ArrayList<AbsBeanDetail>();
    public int mFavNum;
    public int mLikeNum;

    /**
     * The fields an owner can change. mIsPublic and mCanAdd are sent as the server's flags.
     */
    public static class BeanUpdate {
        public String mId;
        public String mName;
        public String mDescription;
        public String mIsPublic;
        public String mCanAdd;
    }
}
