package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.module.idriver.Callback;

/**
 * The sign-in strip of the shelf head. A tap on it is reported to the sign callback as position 0
 * (a sign event); the banner part reports position 1 with its fields.
 */
public class BookShelfTopView extends FrameLayout {
    private Callback mOnSignClickCallback;

    public BookShelfTopView(Context context) {
        this(context, null);
    }

    public BookShelfTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSignClickCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    mOnSignClickCallback.onReply(bundle);
                }
            }
        });
    }

    public void setOnSignClickCallback(Callback callback) {
        mOnSignClickCallback = callback;
    }

    public int getViewHeight() {
        return getHeight() > 0 ? getHeight() : Util.dipToPixel2(getContext(), 60);
    }

    public void refresh() {
        invalidate();
    }

    public void reset() {
        scrollTo(0, 0);
        refresh();
    }

    public void release() {
        mOnSignClickCallback = null;
    }
}
