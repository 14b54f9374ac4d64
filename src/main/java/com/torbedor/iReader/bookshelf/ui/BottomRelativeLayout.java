package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.core.ClonedEditManager;
import app.core.ShelfMenuClickListener;
import com.torbedor.iReader.bookshelf.item.BookHolder;

/**
 * The edit bar at the bottom of the shelf. Each action in it carries its menu id as an Integer
 * tag (1 delete, 2 move to folder, 4 share, 5 more, 6 add to book list); a tap on one is handed
 * to the bottom click listener with that view.
 */
public class BottomRelativeLayout extends RelativeLayout {
    private static final int MENU_DELETE = 1;
    private static final int MENU_MOVE = 2;
    private static final int MENU_SHARE = 4;
    private static final int MENU_MORE = 5;
    private static final int MENU_BOOK_LIST = 6;

    private ShelfMenuClickListener mBottomClickListener;
    private CharSequence mDeleteText;
    private int mDeleteCount;

    public BottomRelativeLayout(Context context) {
        super(context);
    }

    public BottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindMenus(this);
    }

    private void bindMenus(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Tags from the layout file come as text.
            if (child.getTag() instanceof String && TextUtils.isDigitsOnly((String) child.getTag())) {
                child.setTag(Integer.valueOf((String) child.getTag()));
            }
            if (child.getTag() instanceof Integer) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBottomClickListener != null) {
                            mBottomClickListener.onClick(view);
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                bindMenus((ViewGroup) child);
            }
        }
    }

    public void setIBottomClickListener(ShelfMenuClickListener listener) {
        mBottomClickListener = listener;
    }

    private View findMenu(int menuId) {
        return findViewWithTag(menuId);
    }

    /** Shows the number of selected books on the delete action, e.g. "Delete (3)". */
    public void setDeleteCount(int count) {
        mDeleteCount = count;
        View view = findMenu(MENU_DELETE);
        if (!(view instanceof TextView)) {
            return;
        }
        TextView text = (TextView) view;
        if (mDeleteText == null) {
            mDeleteText = text.getText();
        }
        text.setText(count > 0 ? mDeleteText + "(" + count + ")" : mDeleteText);
    }

    public void setChildViewEnable(ViewGroup group, boolean enable) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                setChildViewEnable((ViewGroup) child, enable);
            }
        }
    }

    public void refreshDeleteState() {
        setMenuEnabled(MENU_DELETE, mDeleteCount > 0);
    }

    public void refreshMoveState() {
        setMenuEnabled(MENU_MOVE, mDeleteCount > 0);
    }

    /** Sharing and book lists take store books only. */
    public void refreshGroupState() {
        boolean hasStoreBook = false;
        for (BookHolder holder : ClonedEditManager.getInstance().getEditList().values()) {
            if (holder.mBookId > 0) {
                hasStoreBook = true;
                break;
            }
        }
        setMenuEnabled(MENU_SHARE, hasStoreBook);
        setMenuEnabled(MENU_BOOK_LIST, hasStoreBook);
    }

    /** The more menu also offers actions that need no selection, so it stays enabled. */
    public void setMoreLayoutEnable() {
        setMenuEnabled(MENU_MORE, true);
    }

    /** Teenagers mode hides sharing and book lists. */
    public void applyTeenagersMode() {
        View share = findMenu(MENU_SHARE);
        if (share != null) {
            share.setVisibility(View.GONE);
        }
        View bookList = findMenu(MENU_BOOK_LIST);
        if (bookList != null) {
            bookList.setVisibility(View.GONE);
        }
    }

    private void setMenuEnabled(int menuId, boolean enabled) {
        View view = findMenu(menuId);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
