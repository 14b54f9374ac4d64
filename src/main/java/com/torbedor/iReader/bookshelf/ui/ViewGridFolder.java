package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import app.core.FolderDismissListener;
import app.core.FolderNotifyListener;

/**
 * The grid of an open folder. It knows the folder's class name and hands books dragged out of it
 * to the dismiss listener.
 */
public class ViewGridFolder extends AbsViewGridBookShelf {
    private String mClassName;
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

    public void setInEditMode(boolean editMode) {
        setEditMode(editMode);
    }

    public void setIDismissFolderLitener(FolderDismissListener listener) {
        mDismissListener = listener;
    }

    /** The dragged book moves over the whole folder frame, so it can be carried out of the panel. */
    @Override
    protected ViewGroup getDragLayer() {
        return mFragment.folderFrame;
    }

    /**
     * Let go above the folder's panel (it stands at the bottom across the whole width), the book
     * goes to the dismiss listener, back to the shelf; anywhere else it stays where it was and the
     * shelf goes on in Edit_Normal.
     */
    @Override
    protected void dropAt(int position) {
        BookDragView view = mDragView;
        View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
        endDrag();
        int[] grid = new int[2];
        int[] panel = new int[2];
        getLocationInWindow(grid);
        mFragment.editLayout.getLocationInWindow(panel);
        if (view != null && grid[1] + view.currentY < panel[1]) {
            mDismissListener.onDragOut(((BookImageView) cell).getHolderAt(0), view);
        } else {
            mFragment.changeShelfMode(BookShelfFragment.ShelfMode.Edit_Normal, null, null);
            invalidateViews();
        }
    }

    /** Told when the folder's name changed, with the new name. */
    public void setiNotifyListener(FolderNotifyListener listener) {
        mNotifyListener = listener;
    }
}
