package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;

import app.core.BottomClickListener;

/**
 * The "+" menu of the bookshelf: good books (tag 7), Wi-Fi transfer (8), local import (9), my
 * books in the cloud (10), similar books (13) and my book lists (14). Each entry's tag tells the
 * listener which one was tapped.
 */
public class BookShelfMenuHelper {

    private static final String[] NAMES = {"精品推荐", "WiFi传书", "本地导入", "我的书籍", "找相似", "我的书单"};
    private static final int[] TAGS = {7, 8, 9, 10, 13, 14};

    private final LinearLayout mRoot;
    private BottomClickListener mListener;

    /** @param editEnabled whether the shelf has books to work on; "similar books" needs some */
    public BookShelfMenuHelper(Activity activity, boolean editEnabled) {
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setTag(TAGS[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setEnabled(TAGS[i] != 13 || editEnabled);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            mRoot.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshTheme();
    }

    public void setIBottomClickListener(BottomClickListener listener) {
        mListener = listener;
    }

    /**
     * Closes the dialog the menu is shown in, if any. The helper does not hold the dialog, so it
     * hands the dialog's window a back press, which cancels (and so dismisses) it.
     */
    public void dismiss() {
        if (mRoot.getWindowToken() == null) {
            return;
        }
        View decor = mRoot.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK, 0));
        decor.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP,
                android.view.KeyEvent.KEYCODE_BACK, 0));
    }

    public View getRootView() {
        return mRoot;
    }

    /** Colors of the day or night mode. */
    public void refreshTheme() {
        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        mRoot.setBackgroundColor(night ? 0xFF2A2A2A : 0xFFFFFFFF);
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            TextView item = (TextView) mRoot.getChildAt(i);
            item.setTextColor(!item.isEnabled() ? 0x66888888 : night ? 0xFFAAAAAA : 0xFF333333);
        }
    }
}
