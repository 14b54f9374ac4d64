package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import app.core.BookItemClickListener;
import app.core.ClonedEditManager;
import app.core.DragOnBookShelfListener;
import app.core.ShelfLongClickListener;

/**
 * Grid of shelf items (the shelf itself and an open folder). Taps and long presses on an item are
 * handed to the shelf's listeners; pressDisabled drops them while an animation runs. After a long
 * press an item is dragged (see onTouchEvent); where it is let go is the grid's own matter.
 */
public abstract class AbsViewGridBookShelf extends GridView {
    public boolean pressDisabled;
    public int pressedPosition = -1;
    /** The cover that is flying to or from an item, shown above the grid; null when none. */
    public View coverView;
    protected BookItemClickListener mItemClickListener;
    protected ShelfLongClickListener mLongClickListener;
    protected boolean mEditMode;
    protected BookShelfFragment mFragment;
    protected BookDragView mDragView;
    protected int mDragPosition = -1;

    /** A release hands the cell under the finger to dropAt. */
    private final DragOnBookShelfListener mDragOnShelfListener = new DragOnBookShelfListener() {
        @Override
        public void onDragOnBookShelf(int action, MotionEvent motionEvent) {
            if (action == 2) {
                dropAt(pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()));
            }
        }
    };

    public AbsViewGridBookShelf(Context context) {
        super(context);
        init();
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pressDisabled || mItemClickListener == null) {
                    return;
                }
                pressedPosition = position;
                mItemClickListener.onClick(view, 0, position);
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (pressDisabled || !(view instanceof BookImageView)) {
                    return false;
                }
                pressedPosition = position;
                // the finger's next moves carry the item: no pager or pull above takes them over
                getParent().requestDisallowInterceptTouchEvent(true);
                BookImageView bookView = (BookImageView) view;
                if (mLongClickListener != null) {
                    if (mEditMode) {
                        mLongClickListener.onLongClickInEditMode(bookView, bookView.isFolder ? 1 : 0);
                    } else {
                        mLongClickListener.onLongClick(bookView, bookView.isFolder ? 1 : 0);
                    }
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(view, 1, position);
                }
                return true;
            }
        });
    }

    public void setBookShelfFragment(BookShelfFragment fragment) {
        mFragment = fragment;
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
        // the mode as folder pages read it: a page may not know the fragment yet
        boolean dragMode = ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag;
        if (mDragView == null && ev.getAction() == MotionEvent.ACTION_MOVE && pressedPosition >= 0 && dragMode) {
            startDrag(ev);
        }
        boolean dragging = mDragView != null;
        boolean handled = dragging ? mDragView.handleMotionEvent(ev) : super.onTouchEvent(ev);
        if (!dragging && ev.getAction() == MotionEvent.ACTION_UP && dragMode) {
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
        // drawn at the finger, where the cell was under it; the layer's origin need not be the grid's
        ViewGroup layer = getDragLayer();
        int[] grid = new int[2];
        int[] origin = new int[2];
        getLocationInWindow(grid);
        layer.getLocationInWindow(origin);
        int left = grid[0] - origin[0] + layer.getScrollX() + cell.getLeft() - (int) ev.getX();
        int top = grid[1] - origin[1] + layer.getScrollY() + cell.getTop() - (int) ev.getY();
        drawable.setBounds(left, top, left + cell.getWidth(), top + cell.getHeight());
        mDragView = new BookDragView(getContext());
        mDragView.setImageDrawable(drawable);
        mDragView.setmIDragOnBookShelfListener(mDragOnShelfListener);
        layer.addView(mDragView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ((app.core.Visibility) getAdapter()).setInVisible(mDragPosition);
        cell.setVisibility(View.INVISIBLE);
        if (mFragment != null && mFragment.dragListener2 != null) {
            mFragment.dragListener2.onBookDrag(((BookImageView) cell).getHolderAt(0), mDragView);
        }
    }

    /** The frame the dragged image moves in (a FrameLayout): the grid's own parent by default. */
    protected ViewGroup getDragLayer() {
        return (ViewGroup) getParent();
    }

    /** The dragged image goes and every cell shows again. */
    protected void endDrag() {
        BookSHUtil.removeFromParent(mDragView);
        mDragView = null;
        pressedPosition = -1;
        ((app.core.Visibility) getAdapter()).setInVisible(-100);
        BookShelfFragment.setDragging(mFragment, false);
    }

    /** The dragged item is let go over the cell at position (INVALID_POSITION: none, or unmoved). */
    protected abstract void dropAt(int position);

    public void setOnBookItemClickListener(BookItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setmILongClickListener(ShelfLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    /** The item view of a folder with the given name, or null when it is not on screen. */
    public BookImageView findFolderView(String folderName) {
        if (folderName == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BookImageView) {
                BookImageView view = (BookImageView) child;
                if (view.isFolder && folderName.equals(view.getFolderName())) {
                    return view;
                }
            }
        }
        return null;
    }
}
