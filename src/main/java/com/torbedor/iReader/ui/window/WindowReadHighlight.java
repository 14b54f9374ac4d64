package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.FILE;

/**
 * Menu shown over selected text: four highlight colors (ids 1 to 4), erase (5), idea (6), copy
 * (7), correct (8), share (9), dictionary plugin (10), underline (11) and search (12). A selected
 * single word also gets a dictionary line, whose look-up buttons carry the engine type as their tag.
 */
public class WindowReadHighlight extends AbsWindow {

    /** An entry of the menu was tapped. */
    public interface OnHighlightClickListener {
        void onClick(int id);
    }

    /** State of the dictionary plugin: 1 not installed, 2 or 3 to update, 0 ready. */
    public static int mInstallDictStatus;

    private static final int[] COLORS = {0xFFFFBB00, 0xFF6ABB48, 0xFF4AA3FF, 0xFFFF6F6F};

    /** The panel may reach the screen's top edge. */
    public boolean noPaddingTop;

    private final boolean mOnlineBook;
    private final String mBookId;
    private final String mBookName;
    private int mArrowX;
    private int mArrowY;
    private int mMaxWidth;
    private LinearLayout mPanel;
    private LinearLayout mDictLine;
    private OnHighlightClickListener mListener;
    private View.OnClickListener mDictListener;
    private boolean mShowRubber;
    private boolean mClickHighLightNote;
    private boolean mDictGuideShown;
    private int mPaintColor;
    private int mScreenH;
    private int mBottomPadding;

    public WindowReadHighlight(Context context, TwoPointF point, boolean onlineBook, String bookId, String bookName,
                               int arrowX, int arrowY, int maxContentWidth, int showWidth, int flag) {
        super(context);
        mOnlineBook = onlineBook;
        mBookId = bookId;
        mBookName = bookName;
        mArrowX = arrowX;
        mArrowY = arrowY;
        mMaxWidth = maxContentWidth > 0 ? maxContentWidth : showWidth;
    }

    public void setListener(OnHighlightClickListener listener) {
        mListener = listener;
    }

    public void setDictListener(View.OnClickListener listener) {
        mDictListener = listener;
    }

    public void setShowRubber(boolean show) {
        mShowRubber = show;
    }

    public void setIsClickHighLightNote(boolean clickNote) {
        mClickHighLightNote = clickNote;
    }

    public void setDictGuide(boolean guideShown) {
        mDictGuideShown = guideShown;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void enableFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        float density = getResources().getDisplayMetrics().density;
        mPanel = new LinearLayout(getContext());
        mPanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xF2333333);
        bg.setCornerRadius(6 * density);
        mPanel.setBackgroundDrawable(bg);
        LinearLayout colors = new LinearLayout(getContext());
        for (int i = 0; i < COLORS.length; i++) {
            TextView dot = item("●", i + 1);
            dot.setTextColor(COLORS[i]);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, COLORS[i] == mPaintColor ? 22 : 16);
            colors.addView(dot);
        }
        if (mShowRubber) {
            colors.addView(item("擦除", 5));
        }
        mPanel.addView(colors);
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout actions = new LinearLayout(getContext());
        actions.addView(item(mClickHighLightNote ? "查看想法" : "写想法", 6));
        actions.addView(item("复制", 7));
        if (mOnlineBook) {
            actions.addView(item("纠错", 8));
        }
        actions.addView(item("分享", 9));
        actions.addView(item("划线", 11));
        // Without a ready dictionary plugin the entry offers it (installed, the dictionary line shows).
        mInstallDictStatus = FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")
                || FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta") ? 0 : 1;
        if (mInstallDictStatus != 0) {
            actions.addView(item("词典", 10));
        }
        actions.addView(item("搜索", 12));
        scroll.addView(actions);
        mPanel.addView(scroll);
        mDictLine = new LinearLayout(getContext());
        mDictLine.setVisibility(GONE);
        mPanel.addView(mDictLine);
        addRoot(mPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        place();
    }

    private TextView item(String text, final int id) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(id);
                }
            }
        });
        return view;
    }

    /**
     * A single selected word gets a dictionary line; engines 5 (plugin), 4 (iciba) and 3 (Baike)
     * are offered unless the dictionary is switched off.
     */
    public void setDictText(String word, Object dictEngine, boolean isWord, boolean dictSwitchOff) {
        if (mDictLine == null || TextUtils.isEmpty(word) || !isWord) {
            return;
        }
        mDictLine.removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(word);
        text.setTextColor(0xFFFFFFFF);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        mDictLine.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!dictSwitchOff) {
            mDictLine.addView(dictButton("词典", dictEngine != null ? "5" : "3"));
            mDictLine.addView(dictButton("爱词霸", "4"));
        } else {
            mDictLine.addView(dictButton("百科", "3"));
        }
        if (!mDictGuideShown) {
            text.append("  点击查词");
        }
        mDictLine.setVisibility(VISIBLE);
    }

    private TextView dictButton(String text, String tag) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(0xFFF5D6A3);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDictListener != null) {
                    mDictListener.onClick(v);
                }
            }
        });
        return button;
    }

    /**
     * Places the menu at the arrow's point, kept inside the screen (screenW by screenH, less
     * padding at the bottom).
     */
    public void setParams(int arrowX, int arrowY, int maxContentWidth, int showWidth, TwoPointF point, int screenW,
                          int screenH, int offset, int arrowWidth, int bottomPadding) {
        mArrowX = arrowX;
        mArrowY = arrowY + offset;
        mMaxWidth = maxContentWidth > 0 ? maxContentWidth : showWidth;
        mScreenH = screenH;
        mBottomPadding = bottomPadding;
        place();
    }

    private void place() {
        if (mPanel == null) {
            return;
        }
        LayoutParams params = (LayoutParams) mPanel.getLayoutParams();
        mPanel.measure(MeasureSpec.makeMeasureSpec(mMaxWidth > 0 ? mMaxWidth : getResources().getDisplayMetrics().widthPixels,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = getResources().getDisplayMetrics().widthPixels;
        params.leftMargin = Math.max(0, Math.min(width - mPanel.getMeasuredWidth(), mArrowX - mPanel.getMeasuredWidth() / 2));
        int maxTop = mScreenH > 0 ? mScreenH - mBottomPadding - mPanel.getMeasuredHeight() : mArrowY;
        params.topMargin = Math.max(noPaddingTop ? 0 : statusBarHeight(), Math.min(maxTop, mArrowY));
        mPanel.setLayoutParams(params);
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected boolean contains(float x, float y) {
        return mPanel != null && x >= mPanel.getLeft() && x <= mPanel.getRight() && y >= mPanel.getTop()
                && y <= mPanel.getBottom();
    }
}
