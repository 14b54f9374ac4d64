package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import app.core.BookItemClickListener;
import app.core.ShelfLongClickListener;

/**
 * Grid of shelf items (the shelf itself and an open folder). Taps and long presses on an item are
 * handed to the shelf's listeners; pressDisabled drops them while an animation runs.
 */
public class AbsViewGridBookShelf extends GridView {
    public boolean pressDisabled;
    public int pressedPosition = -1;
    /** The cover that is flying to or from an item, shown above the grid; null when none. */
    public View coverView;
    protected BookItemClickListener mItemClickListener;
    protected ShelfLongClickListener mLongClickListener;
    protected boolean mEditMode;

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
