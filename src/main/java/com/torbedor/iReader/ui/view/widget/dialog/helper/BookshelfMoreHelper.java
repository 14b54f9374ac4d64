package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.core.ShelfMenuClickListener;

/**
 * "More" sheet of the bookshelf's editing bar: book details (tag 3), add to home screen (11), sort
 * the shelf (12) and similar books (13). A tap closes the sheet and goes to the listener.
 */
public class BookshelfMoreHelper {

    private static final String[] NAMES = {"书籍详情", "添加到桌面", "书架排序", "相似书"};
    private static final int[] TAGS = {3, 11, 12, 13};

    private final Activity mActivity;
    private final ShelfMenuClickListener mListener;
    private final LinearLayout mRoot;
    private ZYDialog mDialog;

    public BookshelfMoreHelper(Activity activity, ShelfMenuClickListener listener) {
        mActivity = activity;
        mListener = listener;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setTag(TAGS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            mRoot.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void refreshTheme() {
        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        mRoot.setBackgroundColor(night ? 0xFF2A2A2A : 0xFFFFFFFF);
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            ((TextView) mRoot.getChildAt(i)).setTextColor(night ? 0xFFAAAAAA : 0xFF333333);
        }
    }

    public void show() {
        if (mDialog == null) {
            if (mRoot.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
            mDialog = ZYDialog.newDialog(mActivity).setContent(mRoot).setGravity(Gravity.BOTTOM).create();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
