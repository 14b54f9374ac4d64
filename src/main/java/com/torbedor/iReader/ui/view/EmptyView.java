package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for a page's content while it loads, when it is empty or when loading failed; a tap in
 * the error state retries.
 */
public class EmptyView extends FrameLayout {

    /** The user tapped to retry. */
    public interface OnRetryListener {
        void onClick(View v);
    }

    public LinearLayout containerView;
    public TextView messageView;
    /** Picture and text of the empty state. */
    public int emptyImageRes;
    public String emptyMessage = "暂无内容";

    private final ImageView mImageView;
    private final ProgressBar mProgress;
    private OnRetryListener mRetryListener;
    private boolean mError;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(context);
        containerView.addView(mImageView);
        mProgress = new ProgressBar(context);
        containerView.addView(mProgress);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        containerView.addView(messageView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mError && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
        hide();
    }

    public void setRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        mError = false;
        show(0, null, true);
    }

    public void showEmpty() {
        mError = false;
        show(emptyImageRes, emptyMessage, false);
    }

    public void showError() {
        mError = true;
        show(0, "加载失败，点击重试", false);
    }

    /** The page has content: the stand-in goes away. */
    public void showContent() {
        hide();
    }

    public void hide() {
        mError = false;
        setVisibility(GONE);
    }

    private void show(int imageRes, String message, boolean loading) {
        setVisibility(VISIBLE);
        mImageView.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            mImageView.setImageResource(imageRes);
        }
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(message != null ? VISIBLE : GONE);
        messageView.setText(message);
    }
}
