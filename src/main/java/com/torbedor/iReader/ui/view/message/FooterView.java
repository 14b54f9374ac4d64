package com.torbedor.iReader.ui.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer of a paged list: "load more" (0), loading (1), no more data (2) or loading failed (3). A
 * tap on it is reported with the state it was in, so the page can retry after a failure.
 */
public class FooterView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_FAILED = 3;

    /** The footer was tapped in footerState. */
    public interface OnFooterClickListener {
        void onFooterClick(int footerState);
    }

    public TextView textView;
    /** Whether the line above the text shows. */
    public boolean dividerVisible = true;
    /** Whether the footer keeps its vertical padding. */
    public boolean paddingMode = true;
    /** Whether the "no more" footer keeps its full height instead of shrinking to the text. */
    public boolean showRealFooterHeightWhenNoMore = true;

    private final View mDivider;
    private int mFooterState = STATE_NORMAL;
    private OnFooterClickListener mListener;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mDivider = new View(context);
        mDivider.setBackgroundColor(0x14000000);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(0xFF999999);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFooterClick(mFooterState);
                }
            }
        });
        setFooterState(STATE_NORMAL);
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        mListener = listener;
    }

    public int getFooterState() {
        return mFooterState;
    }

    public void setFooterState(int state) {
        setFooterState(state, null);
    }

    /** @param text shown instead of the state's own text, when not empty */
    public void setFooterState(int state, String text) {
        mFooterState = state;
        String label;
        switch (state) {
            case STATE_LOADING:
                label = "正在加载…";
                break;
            case STATE_NO_MORE:
                label = "没有更多了";
                break;
            case STATE_FAILED:
                label = "加载失败，点击重试";
                break;
            default:
                label = "加载更多";
                break;
        }
        textView.setText(TextUtils.isEmpty(text) ? label : text);
        mDivider.setVisibility(dividerVisible ? VISIBLE : GONE);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        boolean shrink = state == STATE_NO_MORE && !showRealFooterHeightWhenNoMore;
        int vertical = paddingMode && !shrink ? padding : 0;
        textView.setPadding(0, vertical, 0, vertical);
    }
}
