package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import app.core.ShelfReloadListener;
import app.core.ShelfSyncManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.tools.Util;
import java.util.ArrayList;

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
    private ViewShelfHeadParent mHeadParent;
    private IDrawCompleteListener mDrawCompleteListener;
    private ShelfReloadListener mNotifyListener;
    private int mViewGridOffsetTop;

    public ViewGridBookShelf(Context context) {
        super(context);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadParent(ViewShelfHeadParent headParent) {
        mHeadParent = headParent;
    }

    public void setIdrawCompleteListener(IDrawCompleteListener listener) {
        mDrawCompleteListener = listener;
    }

    /** Told when the shelf's content changed under the grid and the shelf must reload. */
    public void setiNotifyListener(ShelfReloadListener listener) {
        mNotifyListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawCompleteListener != null && getChildCount() > 0) {
            IDrawCompleteListener listener = mDrawCompleteListener;
            mDrawCompleteListener = null;
            listener.onDrawComplete();
        }
    }

    /**
     * The shelf order is stored as the display order after the move; the shelf leaves Eidt_Drag
     * and reloads.
     */
    @Override
    protected void dropAt(int position) {
        endDrag();
        if (position != INVALID_POSITION && position != mDragPosition
                && position < ShelfSyncManager.getInstance().getCount()) {
            ArrayList<ShelfSyncManager.ShelfItem> items = new ArrayList<>(ShelfSyncManager.getInstance().filteredList);
            items.add(position, items.remove(mDragPosition));
            for (int i = 0; i < items.size(); i++) {
                ShelfSyncManager.ShelfItem item = items.get(i);
                if (ShelfSyncManager.isFolderItem(item)) {
                    DBAdapter.getInstance().updateShelfOrderByClass(item.item.name, i);
                } else {
                    DBAdapter.getInstance().updateShelfOrderById(item.book.mID, i);
                }
            }
            ShelfSyncManager.getInstance().markDirty();
        }
        mFragment.changeShelfMode(BookShelfFragment.ShelfMode.Edit_Normal, null, null);
        mNotifyListener.onAction();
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
        mEditMode = editing;
    }

    public boolean isDragging() {
        return mEditMode && pressedPosition >= 0;
    }

    public boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    /**
     * A book dragged out of a folder (its row set aside by the fragment) stands first on the
     * shelf, with no class, as an imported book does; the shelf reloads to show the new layout.
     */
    public void setFolderInfo(BookHolder holder, BookDragView view) {
        DBAdapter db = DBAdapter.getInstance();
        db.updateBookClass(holder.mID, null);
        db.updateShelfItemAll(holder.mID, null, db.queryFirstOrder() - 1, -1, DBAdapter.SHELF_TYPE_BOOK);
        ShelfSyncManager.getInstance().markDirty();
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
