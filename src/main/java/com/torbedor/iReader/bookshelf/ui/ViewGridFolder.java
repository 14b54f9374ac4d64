package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import app.core.BookItemClickListener;
import app.core.FolderDismissListener;
import app.core.FolderNotifyListener;
import app.core.ShelfLongClickListener;

public class ViewGridFolder extends AbsViewGridBookShelf {
    public ViewGridFolder(Context context) {
        super(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BookShelfFragment mBookShelfFragment;
    private boolean mEditMode;
    private FolderDismissListener mIDismissFolderLitener;
    private FolderNotifyListener mINotifyListener;
    private boolean mInEditMode;
    private String mMClassName;
    private ShelfLongClickListener mMILongClickListener;
    private BookItemClickListener mOnBookItemClickListener;

    public String getmClassName() {
        return mMClassName;
    }

    public void setiNotifyListener(FolderNotifyListener folderNotifyListener) {
        mINotifyListener = folderNotifyListener;
    }

    public void setmILongClickListener(ShelfLongClickListener shelfLongClickListener) {
        mMILongClickListener = shelfLongClickListener;
    }

    public void setInEditMode(boolean enable) {
        mInEditMode = enable;
    }

    public void setmClassName(String text) {
        mMClassName = text;
    }

    public void setBookShelfFragment(BookShelfFragment bookShelfFragment) {
        mBookShelfFragment = bookShelfFragment;
    }

    public void setEditMode(boolean enable) {
        mEditMode = enable;
    }

    public void setIDismissFolderLitener(FolderDismissListener folderDismissListener) {
        mIDismissFolderLitener = folderDismissListener;
    }

    public void setOnBookItemClickListener(BookItemClickListener bookItemClickListener) {
        mOnBookItemClickListener = bookItemClickListener;
    }
}
