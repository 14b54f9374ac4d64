package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.core.ActionListener2;
import app.core.DragOnBookShelfListener;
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
    private BookShelfFragment mFragment;
    private ViewShelfHeadParent mHeadParent;
    private IDrawCompleteListener mDrawCompleteListener;
    private ActionListener2 mNotifyListener;
    private int mViewGridOffsetTop;
    private BookDragView mDragView;
    private int mDragPosition = -1;

    /** A release over another cell puts the dragged item in that place. */
    private final DragOnBookShelfListener mDragOnShelfListener = new DragOnBookShelfListener() {
        @Override
        public void onDragOnBookShelf(int action, MotionEvent motionEvent) {
            if (action == 2) {
                dropAt(pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()));
            }
        }
    };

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

    /**
     * A long press puts the shelf in Eidt_Drag; the finger's next moves then carry the pressed
     * item's image (a BookDragView over the grid) until it is released. Released unmoved, it is
     * dropped where it was: the shelf goes on in Edit_Normal, where taps select books.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressedPosition = -1;
        }
        if (mDragView == null && ev.getAction() == MotionEvent.ACTION_MOVE && pressedPosition >= 0
                && mFragment.shelfMode == BookShelfFragment.ShelfMode.Eidt_Drag) {
            startDrag(ev);
        }
        boolean handled = mDragView != null ? mDragView.handleMotionEvent(ev) : super.onTouchEvent(ev);
        if (mDragView == null && ev.getAction() == MotionEvent.ACTION_UP
                && mFragment.shelfMode == BookShelfFragment.ShelfMode.Eidt_Drag) {
            dropAt(INVALID_POSITION);
        }
        return handled;
    }

    private void startDrag(MotionEvent ev) {
        mDragPosition = pressedPosition;
        View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
        Bitmap image = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(image));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
        // drawn at the finger, where the cell was under it
        drawable.setBounds(cell.getLeft() - (int) ev.getX(), cell.getTop() - (int) ev.getY(),
                cell.getRight() - (int) ev.getX(), cell.getBottom() - (int) ev.getY());
        mDragView = new BookDragView(getContext());
        mDragView.setImageDrawable(drawable);
        mDragView.setmIDragOnBookShelfListener(mDragOnShelfListener);
        ((ViewGroup) getParent()).addView(mDragView,
                new FrameLayout.LayoutParams((FrameLayout.LayoutParams) getLayoutParams()));
        ((app.core.Visibility) getAdapter()).setInVisible(mDragPosition);
        cell.setVisibility(View.INVISIBLE);
        if (mFragment.dragListener2 != null) {
            mFragment.dragListener2.onBookDrag(((BookImageView) cell).getHolderAt(0), mDragView);
        }
    }

    /**
     * The shelf order is stored as the display order after the move; the shelf leaves Eidt_Drag
     * and reloads.
     */
    private void dropAt(int position) {
        BookSHUtil.removeFromParent(mDragView);
        mDragView = null;
        pressedPosition = -1;
        ((app.core.Visibility) getAdapter()).setInVisible(-100);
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
        BookShelfFragment.setDragging(mFragment, false);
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
