package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import app.core.ActionListener2;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.tools.Util;

/**
 * The shelf grid under the head. Its top padding leaves room for the head, so it scrolls under
 * the head's area; the first completed draw is reported once.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf {
    public static final int VERTICAL_SPACING = Util.dipToPixel2(APP.getAppContext(), 12);
    public static final int PADDING_BOTTOM_DEFAULT = Util.dipToPixel2(APP.getAppContext(), 60);
    public static final int PADDING_BOTTOM_THEME = Util.dipToPixel2(APP.getAppContext(), 110);

    public boolean isDragDismissing;
    /** Position of the folder being opened or closed, -1 when none. */
    public int folderIndex = -1;
    private BookShelfFragment mFragment;
    private ViewShelfHeadParent mHeadParent;
    private IDrawCompleteListener mDrawCompleteListener;
    private ActionListener2 mNotifyListener;
    private int mViewGridOffsetTop;
    private boolean mEditing;

    public ViewGridBookShelf(Context context) {
        super(context);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookShelfFragment(BookShelfFragment fragment) {
        mFragment = fragment;
    }

    public void setHeadParent(ViewShelfHeadParent headParent) {
        mHeadParent = headParent;
    }

    public void setIdrawCompleteListener(IDrawCompleteListener listener) {
        mDrawCompleteListener = listener;
    }

    /** Told when the shelf's content changed under the grid and the shelf must reload. */
    public void setiNotifyListener(ActionListener2 listener) {
        mNotifyListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawCompleteListener != null && getChildCount() > 0) {
            mDrawCompleteListener.onDrawComplete();
        }
    }

    public BookImageView getShelfBookImage(String folderName) {
        return findFolderView(folderName);
    }

    /** The grid starts below the head, so its top padding is the head's height. */
    public void updateOffsetTop() {
        mViewGridOffsetTop = mHeadParent == null ? 0 : mHeadParent.getHeaderHeight();
    }

    public int getViewGridOffsetTop() {
        return mViewGridOffsetTop;
    }

    public void setPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingBottom(int bottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
    }

    public void setEditing(boolean editing) {
        mEditing = editing;
    }

    public boolean isDragging() {
        return mEditing && pressedPosition >= 0;
    }

    public boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    /** A book dropped on a folder is now in it; the shelf reloads to show the new layout. */
    public void setFolderInfo(BookHolder holder, BookDragView view) {
        if (getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        if (mNotifyListener != null) {
            mNotifyListener.onAction();
        }
    }

    public void refreshTheme() {
        invalidateViews();
    }

    /** A folder is about to open: a drag-out of the previous one no longer applies. */
    public void setIGridFolderDismissListener() {
        isDragDismissing = false;
    }

    public void resetFolderState() {
        folderIndex = -1;
        isDragDismissing = false;
        pressedPosition = -1;
    }

    public void scrollToItem(int position, int offset) {
        smoothScrollToPositionFromTop(position, getPaddingTop() + offset);
    }

    public interface IDrawCompleteListener {
        void onDrawComplete();
    }

    public interface DrawCompleteListener extends IDrawCompleteListener {
    }
}
