package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import app.core.ActionListener2;
import app.core.BookClickListener;
import app.core.ShelfLongClickListener;
import com.torbedor.iReader.bookshelf.item.BookHolder;

public class ViewGridBookShelf extends AbsViewGridBookShelf {
    public ViewGridBookShelf(Context context) {
        super(context);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mAtTop;
    private BookShelfFragment mBookShelfFragment;
    private boolean mDragging;
    private boolean mEditMode;
    private boolean mEditing;
    private ViewShelfHeadParent mHeadParent;
    private Object mIdrawCompleteListener;
    private ShelfLongClickListener mMILongClickListener;
    private BookClickListener mOnBookItemClickListener;
    private Object mPaddingBottom;
    private int mPaddingTop;
    private int mViewGridOffsetTop;
    public static int VERTICAL_SPACING;
    public boolean isDragDismissing;
    public static int PADDING_BOTTOM_DEFAULT;
    public static int PADDING_BOTTOM_THEME;
    public Object coverView;
    public Object folderIndex;
    public Object mINotifyListener;

    public ViewGridBookShelf(FragmentActivity arg0) {
    }

    public void setIdrawCompleteListener(Object obj) {
        mIdrawCompleteListener = obj;
    }

    public void setBookShelfFragment(BookShelfFragment bookShelfFragment) {
        mBookShelfFragment = bookShelfFragment;
    }

    public void setmILongClickListener(ShelfLongClickListener shelfLongClickListener) {
        mMILongClickListener = shelfLongClickListener;
    }

    public void setHeadParent(ViewShelfHeadParent viewShelfHeadParent) {
        mHeadParent = viewShelfHeadParent;
    }

    public Object setiNotifyListener(ActionListener2 actionListener2) {
        mINotifyListener = actionListener2;
        return null;
    }

    public BookImageView getShelfBookImage(String text) {
        return null;
    }

    public void updateOffsetTop() {
    }

    public int getViewGridOffsetTop() {
        return mViewGridOffsetTop;
    }

    public void setPaddingTop(int value) {
        mPaddingTop = value;
    }

    public void setEditing(boolean enable) {
        mEditing = enable;
    }

    public void setFolderInfo(BookHolder bookHolder, BookDragView bookDragView) {
    }

    public BookImageView findFolderView(String text) {
        return null;
    }

    public void setEditMode(boolean enable) {
        mEditMode = enable;
    }

    public Object setPaddingBottom(Object obj) {
        mPaddingBottom = obj;
        return null;
    }

    public boolean isAtTop() {
        return mAtTop;
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void refreshTheme() {
    }

    public void setIGridFolderDismissListener() {
    }

    public void resetFolderState() {
    }

    public void scrollToItem(int value, int value1) {
    }

    public void setOnBookItemClickListener(BookClickListener bookClickListener) {
        mOnBookItemClickListener = bookClickListener;
    }

    public interface IDrawCompleteListener {
    }

    public interface DrawCompleteListener {
        void onDrawComplete();
    }
}
