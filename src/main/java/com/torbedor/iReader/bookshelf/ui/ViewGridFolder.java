package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import app.core.FolderDismissListener;
import app.core.FolderNotifyListener;

/**
 * The grid of an open folder. It knows the folder's class name and hands books dragged out of it
 * to the dismiss listener.
 */
public class ViewGridFolder extends AbsViewGridBookShelf {
    private String mClassName;
    private BookShelfFragment mFragment;
    private FolderDismissListener mDismissListener;
    private FolderNotifyListener mNotifyListener;

    public ViewGridFolder(Context context) {
        super(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getmClassName() {
        return mClassName;
    }

    public void setmClassName(String className) {
        mClassName = className;
    }

    public void setBookShelfFragment(BookShelfFragment fragment) {
        mFragment = fragment;
    }

    public void setInEditMode(boolean editMode) {
        setEditMode(editMode);
    }

    public void setIDismissFolderLitener(FolderDismissListener listener) {
        mDismissListener = listener;
    }

    /** Told when the folder's name changed, with the new name. */
    public void setiNotifyListener(FolderNotifyListener listener) {
        mNotifyListener = listener;
    }
}
