package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bottom bar of the editing mode of the cloud shelf: "select all" (tag 1) on the left, the
 * count of chosen books in the middle, "add to shelf" (tag 2) and "delete" (tag 3) on the right.
 */
public class BottomNavigationLayout extends RelativeLayout {

    private final TextView mSelectAll;
    private final TextView mCount;
    private final TextView mAddBookshelf;
    private final TextView mDelete;

    public BottomNavigationLayout(Context context) {
        this(context, null);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        mSelectAll = button("全选", 1);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mSelectAll, left);
        mCount = new TextView(context);
        mCount.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCount, center);
        mDelete = button("删除", 3);
        mDelete.setId(View.generateViewId());
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mDelete, right);
        mAddBookshelf = button("加入书架", 2);
        LayoutParams beforeDelete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        beforeDelete.addRule(LEFT_OF, mDelete.getId());
        addView(mAddBookshelf, beforeDelete);
    }

    private TextView button(String text, int tag) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    public void setBottomClickListener(OnClickListener listener) {
        mSelectAll.setOnClickListener(listener);
        mAddBookshelf.setOnClickListener(listener);
        mDelete.setOnClickListener(listener);
    }

    public void setCountText(String count) {
        mCount.setText("已选" + count + "本");
    }

    public TextView getSelectAllTextView() {
        return mSelectAll;
    }

    public TextView getAddBKTextView() {
        return mAddBookshelf;
    }

    public TextView getDelTextView() {
        return mDelete;
    }
}
