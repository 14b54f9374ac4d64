package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.MenuItemListener;

import java.util.List;

import aliquot.AliquotItem;

/**
 * A row of equal menu buttons built from AliquotItems; a click goes to the MenuItemListener.
 */
public class AliquotLinearLayout_EX extends LinearLayout {

    private List<AliquotItem> mItems;
    private MenuItemListener mListener;

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AliquotItem item = (AliquotItem) v.getTag();
            if (mListener != null && item != null && v.isEnabled()) {
                mListener.onMenuItemClick(item, v);
            }
        }
    };

    public AliquotLinearLayout_EX(Context context) {
        this(context, null);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @param backgroundId background of the row, 0 for none
     * @param showDivider whether a thin line separates the buttons
     */
    public void init(List<AliquotItem> items, int backgroundId, boolean showDivider) {
        removeAllViews();
        mItems = items;
        if (backgroundId != 0) {
            setBackgroundResource(backgroundId);
        }
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AliquotItem item = items.get(i);
            if (showDivider && i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0x1A000000);
                addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTag(item);
            button.setOnClickListener(mItemClickListener);
            bind(button, item);
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void bind(TextView button, AliquotItem item) {
        button.setText(item.text);
        if (item.drawableId != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableId, 0, 0);
        }
        if (item.backgroundId != 0) {
            button.setBackgroundResource(item.backgroundId);
        }
        button.setSelected(item.checked);
    }

    public void setListener(MenuItemListener listener) {
        mListener = listener;
    }

    public AliquotItem getItem(int id) {
        int count = mItems == null ? 0 : mItems.size();
        for (int i = 0; i < count; i++) {
            if (mItems.get(i).id == id) {
                return mItems.get(i);
            }
        }
        return null;
    }

    private TextView findButton(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof AliquotItem && ((AliquotItem) child.getTag()).id == id) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Shows the item's current text, drawable and checked state again. */
    public void updateItem(AliquotItem item) {
        if (item == null) {
            return;
        }
        TextView button = findButton(item.id);
        if (button != null) {
            bind(button, item);
        }
    }

    /** Clears the checked state of the item. */
    public void resetItemState(int id) {
        AliquotItem item = getItem(id);
        if (item != null) {
            item.checked = false;
            updateItem(item);
        }
    }
}
