package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner over the reading page telling the reader that a VIP book is being read for free; it
 * hides itself after a few seconds.
 */
public class VIPBookToastView extends LinearLayout {

    private static final long SHOW_MS = 3000;

    private final TextView mTitle;
    private final TextView mDesc;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VIPBookToastView(Context context) {
        this(context, null);
    }

    public VIPBookToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xE6333333);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFFF5D6A3);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitle);
        mDesc = new TextView(context);
        mDesc.setTextColor(0xFFFFFFFF);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mDesc);
    }

    public void showToast(String title, String desc) {
        mTitle.setText(title);
        mDesc.setText(desc);
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_MS);
    }
}
