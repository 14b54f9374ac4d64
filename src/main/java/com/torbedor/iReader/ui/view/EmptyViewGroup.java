package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Placeholder of a list: state 0 hides it (the list has content), 1 shows an error with a tap to
 * fetch again, 2 shows the "empty" message.
 */
public class EmptyViewGroup extends LinearLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;

    /** The user asked to load again. */
    public interface ReFetchListener {
        void onReFetch();
    }

    /** The same request under the name some pages use. */
    public interface OnReFetchListener extends ReFetchListener {
    }

    private final TextView mMessageView;
    private ReFetchListener mListener;
    private int mState;

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setTextColor(0xFF999999);
        addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_ERROR && mListener != null) {
                    mListener.onReFetch();
                }
            }
        });
    }

    public void setReFetchListener(ReFetchListener listener) {
        mListener = listener;
    }

    /** Sets the state and message without changing whether the placeholder shows. */
    public void setState(int state, String message) {
        mState = state;
        if (state == STATE_ERROR && TextUtils.isEmpty(message)) {
            message = "加载失败，点击重试";
        }
        mMessageView.setText(message);
    }

    /** Sets the state and shows the placeholder, or hides it for state 0. */
    public void showState(int state, String message) {
        setState(state, message);
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
    }

    public int getState() {
        return mState;
    }
}
