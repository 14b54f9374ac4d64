package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.util.List;

import app.core.BookshelfDigestController;

/**
 * The sign-in strip of the shelf head: whether today is signed, and the first tip the server
 * gives (the days signed). A tap on it is reported to the sign callback as position 0 (a sign
 * event); the banner part reports position 1 with its fields.
 */
public class BookShelfTopView extends FrameLayout {
    private Callback mOnSignClickCallback;
    private final TextView mSignText;

    public BookShelfTopView(Context context) {
        this(context, null);
    }

    public BookShelfTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSignText = new TextView(context);
        mSignText.setGravity(Gravity.CENTER_VERTICAL);
        addView(mSignText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
        refresh();
    }

    public void setOnSignClickCallback(Callback callback) {
        mOnSignClickCallback = callback;
    }

    public int getViewHeight() {
        return getHeight() > 0 ? getHeight() : Util.dipToPixel2(getContext(), 60);
    }

    /** Shows the sign data the shelf's controller holds; a button text of the server's wins, as on the digest layout. */
    public void refresh() {
        SignData data = BookshelfDigestController.getInstance().getSignData();
        String state = APP.getString(data != null && data.is_signed ? R.string.sign_signed : R.string.sign_unsigned);
        if (data != null && !TextUtils.isEmpty(data.buttonText)) {
            state = data.buttonText;
        }
        List<String> tips = data == null ? null : data.getTipShowList();
        mSignText.setText(tips == null || tips.isEmpty() ? state : state + "  " + tips.get(0));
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
