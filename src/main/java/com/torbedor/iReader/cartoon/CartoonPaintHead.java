package com.torbedor.iReader.cartoon;

import java.util.ArrayList;
import java.util.List;

/**
 * Head of one comic chapter ("paint"): its ids and names and the list of its page images.
 */
public class CartoonPaintHead {
    public int mChapID;
    public String mChapName;
    public String mBookId;
    public String mBookName;
    public int mOpenType;
    public int mReadType;
    public List<CartoonPage> mPages = new ArrayList<>();
    private boolean mCartoonLine;

    /** Number of pages, as the last page id of the chapter. */
    public int getPageSize() {
        return mPages == null ? 0 : mPages.size();
    }

    /** The page at a 0-based position, or null past either end. */
    public CartoonPage getPage(int position) {
        if (mPages == null || position < 0 || position >= mPages.size()) {
            return null;
        }
        return mPages.get(position);
    }

    /** Strip comics are read as one continuous column. */
    public boolean isCartoonLine() {
        return mCartoonLine;
    }

    /**
     * One page image of a chapter. pageId counts from 1 inside the chapter; index is the page's
     * position in the reader's list of all loaded pages.
     */
    public static class CartoonPage {
        public int pageId;
        public int pageIndex;
        public int index;
        public CartoonPaintHead paintHead;
        /** Address of the page image. */
        public String source;

        /** Detaches a page that scrolled out of the list from its chapter. */
        public void recycle() {
            paintHead = null;
        }
    }
}
