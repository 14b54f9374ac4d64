package com.torbedor.iReader.cartoon;

import java.util.List;

public class CartoonPaintHead {
    private boolean mCartoonLine;
    private int mPageSize;
    public Object mChapName;
    public List<CartoonPaintHead.CartoonPage> mPages;
    public int mOpenType;
    public int mReadType;
    public Object mBookId;
    public int mChapID;

    public int getPageSize() {
        return mPageSize;
    }

    public CartoonPaintHead.CartoonPage getPage(int value) {
        return null;
    }

    public boolean isCartoonLine() {
        return mCartoonLine;
    }

    public static class CartoonPage {
        public int pageId;
        public Object mPaintHead;
        public Object pageIndex;
        public Object chapter;
        public Object paintHead;
        public int index;
        public Object source;

        public Object recycle() {
            return null;
        }
    }
}
