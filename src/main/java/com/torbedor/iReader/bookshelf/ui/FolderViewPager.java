package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FolderViewPager extends ViewPager {
    public FolderViewPager(Context context) {
        super(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BookShelfFragment mBookShelfFragment;

    public void setBookShelfFragment(BookShelfFragment bookShelfFragment) {
        mBookShelfFragment = bookShelfFragment;
    }
}
