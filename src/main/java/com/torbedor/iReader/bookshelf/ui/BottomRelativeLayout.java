package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import app.core.ShelfMenuClickListener;

public class BottomRelativeLayout extends RelativeLayout {
    public BottomRelativeLayout(Context context) {
        super(context);
    }

    public BottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mDeleteCount;
    private ShelfMenuClickListener mIBottomClickListener;

    public void applyTeenagersMode() {
    }

    public void setIBottomClickListener(ShelfMenuClickListener shelfMenuClickListener) {
        mIBottomClickListener = shelfMenuClickListener;
    }

    public void setDeleteCount(int value) {
        mDeleteCount = value;
    }

    public void refreshDeleteState() {
    }

    public void refreshMoveState() {
    }

    public void refreshGroupState() {
    }
}
