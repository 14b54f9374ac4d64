package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * Entry to the audio being played: a few bars that rise and fall while audio plays. It tells its
 * listener when it is clicked and when it first becomes visible.
 */
public class PlayTrendsView extends View {

    private static final int BAR_COUNT = 3;
    private static final long FRAME_MS = 120;

    /** Events of the entry. */
    public interface IEventListener {
        void onClick();

        void onFirstVisible();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private IEventListener mEventListener;
    private boolean mApplyTheme = true;
    private boolean mPlaying;
    private boolean mFirstVisibleSent;
    private int mAnimColor;
    private int mLength;
    private int mItemPadding;
    private int mItemWidth;
    private int mMaxCoverRadius;
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame++;
            invalidate();
            if (mPlaying) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLength = (int) (14 * density);
        mItemPadding = (int) (2 * density);
        mItemWidth = (int) (2 * density);
        mAnimColor = 0xFF222222;
        mPaint.setColor(mAnimColor);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onClick();
                }
            }
        });
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

    /** Whether the bars follow the theme's font color. */
    public void setApplyTheme(boolean applyTheme) {
        mApplyTheme = applyTheme;
        if (applyTheme) {
            setColorFilter(ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_color_font));
        }
    }

    public void setAnimColor(int color) {
        mAnimColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    public void setColorFilter(int color) {
        setAnimColor(color);
    }

    public void setDefaultPadding() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    /** The larger entry of the reading menu. */
    public void setViewBig() {
        float density = getResources().getDisplayMetrics().density;
        setViewCustom((int) (18 * density), (int) (3 * density), (int) (3 * density));
    }

    /**
     * @param length height of the tallest bar
     * @param itemPadding gap between bars
     * @param itemWidth width of one bar
     */
    public void setViewCustom(int length, int itemPadding, int itemWidth) {
        mLength = length;
        mItemPadding = itemPadding;
        mItemWidth = itemWidth;
        requestLayout();
    }

    /** Radius of the round cover drawn behind the bars; 0 draws none. */
    public void setmMaxCoverRadius(int radius) {
        mMaxCoverRadius = radius;
        invalidate();
    }

    public void setPlaying(boolean playing) {
        if (mPlaying == playing) {
            return;
        }
        mPlaying = playing;
        removeCallbacks(mTick);
        if (playing) {
            post(mTick);
        }
        invalidate();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown() && !mFirstVisibleSent && mEventListener != null) {
            mFirstVisibleSent = true;
            mEventListener.onFirstVisible();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mTick);
        if (mPlaying) {
            post(mTick);
        }
        onVisibilityChanged(this, getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = Math.max(BAR_COUNT * mItemWidth + (BAR_COUNT - 1) * mItemPadding, mMaxCoverRadius * 2);
        int contentHeight = Math.max(mLength, mMaxCoverRadius * 2);
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (mMaxCoverRadius > 0) {
            mPaint.setAlpha(30);
            canvas.drawCircle(cx, cy, mMaxCoverRadius, mPaint);
            mPaint.setAlpha(255);
        }
        float total = BAR_COUNT * mItemWidth + (BAR_COUNT - 1) * mItemPadding;
        float left = cx - total / 2;
        float bottom = cy + mLength / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar steps through its own phase; a paused entry shows a fixed low-high-mid shape.
            int step = mPlaying ? (mFrame + i * 2) % 6 : i + 1;
            float fraction = 0.3f + 0.7f * Math.abs(3 - step) / 3f;
            mRect.set(left, bottom - mLength * fraction, left + mItemWidth, bottom);
            canvas.drawRect(mRect, mPaint);
            left += mItemWidth + mItemPadding;
        }
    }
}
