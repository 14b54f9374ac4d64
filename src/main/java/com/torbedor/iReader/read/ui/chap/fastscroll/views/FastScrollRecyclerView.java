package com.torbedor.iReader.read.ui.chap.fastscroll.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The catalog list: a list with a thumb on its right edge that can be dragged to move through a
 * long list quickly, and a sticky header (chapter title with a sort button) laid over its top.
 */
public class FastScrollRecyclerView extends RecyclerView {
    public RelativeLayout headerLayout;
    public TextView headerTextView;
    public ImageView reverseButton;
    public View headerCover;

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbWidth;
    private final int mThumbHeight;
    private boolean mDragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mThumbWidth = (int) (6 * density);
        mThumbHeight = (int) (48 * density);
        mThumbPaint.setColor(0x66000000);
        headerLayout = new RelativeLayout(context);
        headerTextView = new TextView(context);
        reverseButton = new ImageView(context);
        headerCover = new View(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(headerTextView, textParams);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(reverseButton, buttonParams);
        headerLayout.addView(headerCover, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout.setVisibility(View.GONE);
    }

    /** The header lies over the list in the list's parent. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof FrameLayout && headerLayout.getParent() == null) {
            ((FrameLayout) parent).addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private float scrollFraction() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range <= 0 ? 0 : computeVerticalScrollOffset() * 1f / range;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (computeVerticalScrollRange() > computeVerticalScrollExtent() * 2) {
            int top = (int) (scrollFraction() * (getHeight() - mThumbHeight));
            canvas.drawRect(getWidth() - mThumbWidth, top, getWidth(), top + mThumbHeight, mThumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && e.getX() > getWidth() - mThumbWidth * 4
                && computeVerticalScrollRange() > computeVerticalScrollExtent() * 2) {
            mDragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        } else if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            float fraction = Math.max(0, Math.min(1, e.getY() / getHeight()));
            scrollToPosition((int) (fraction * (getAdapter().getItemCount() - 1)));
            invalidate();
        }
        return true;
    }
}
