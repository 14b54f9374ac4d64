package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

/**
 * A book of a book list. A book known only by its ISBN has no book id of the store; temp holds
 * what the owner is editing for it.
 */
public class BeanDetailBook extends AbsBeanDetail {
    public String mBookId;
    public String mIsbn;
    public Temp temp = new Temp();

    public boolean isISBN() {
        return !TextUtils.isEmpty(mIsbn);
    }

    public String getISBNId() {
        return mIsbn;
    }

    public static class Temp {
        public boolean selected;
        public String desc;
    }
}
