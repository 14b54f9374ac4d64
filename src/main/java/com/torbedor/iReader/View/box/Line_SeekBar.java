package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;

/**
 * A seek bar between two step buttons. The buttons move the value by their aliquot's value; the
 * listener hears every change (adjust) and the end of a drag or a step (onSeek). Values run from
 * min to max.
 */
public class Line_SeekBar extends LinearLayout {

    private TextView mLeftView;
    private TextView mRightView;
    private IreaderSeekBar mSeekBar;
    private Aliquot mLeft;
    private Aliquot mRight;
    private int mMax;
    private int mMin;
    private ListenerSeek mListenerSeek;
    private ListenerSeekBtnClick mListenerBtnClick;
    private boolean mNeedDrawBG;
    private final Paint mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Line_SeekBar(Context context) {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER);
        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER);
        mSeekBar = new IreaderSeekBar(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLeftView.setPadding(padding, 0, padding, 0);
        mRightView.setPadding(padding, 0, padding, 0);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(0, mLeft);
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1, mRight);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListenerSeek != null) {
                    mListenerSeek.adjust(Line_SeekBar.this, getSeekCurrProgress(), mMax);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListenerSeek != null) {
                    mListenerSeek.onSeek(Line_SeekBar.this, getSeekCurrProgress(), mMax);
                }
            }
        });
    }

    private void step(int index, Aliquot aliquot) {
        int step = aliquot == null ? 0 : aliquot.mAliquotValue;
        int value = Math.max(mMin, Math.min(mMax, getSeekCurrProgress() + step));
        boolean enabled = value != getSeekCurrProgress();
        setProgress(value);
        if (mListenerBtnClick != null) {
            mListenerBtnClick.onClick(index, value, step > 0, enabled);
        }
        if (mListenerSeek != null && enabled) {
            mListenerSeek.adjust(this, value, mMax);
            mListenerSeek.onSeek(this, value, mMax);
        }
    }

    /**
     * @param showValue whether the buttons show their aliquot text instead of only a drawable
     */
    public void init(int max, int min, int cur, Aliquot left, Aliquot right, boolean showValue) {
        mLeft = left;
        mRight = right;
        applyButton(mLeftView, left, showValue);
        applyButton(mRightView, right, showValue);
        setSeekParam(max, min, cur);
    }

    public void initSeek(int max, int min, int cur, Aliquot left, Aliquot right, boolean showValue) {
        init(max, min, cur, left, right, showValue);
    }

    public void initSeekParam(int max, int min, int cur, Aliquot left, Aliquot right, boolean showValue) {
        init(max, min, cur, left, right, showValue);
    }

    private void applyButton(TextView view, Aliquot aliquot, boolean showValue) {
        if (aliquot == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        if (aliquot.mSrcRightDrawableId != 0) {
            view.setBackgroundResource(aliquot.mSrcRightDrawableId);
        }
        if (showValue && !TextUtils.isEmpty(aliquot.mContent)) {
            view.setText(aliquot.mContent);
        }
        if (aliquot.mAliquotColor != 0) {
            view.setTextColor(aliquot.mAliquotColor);
        }
        if (aliquot.mTextSize > 0) {
            view.setTextSize(aliquot.mTextSize);
        }
    }

    public void setSeekParam(int max, int min, int cur) {
        mMax = max;
        mMin = min;
        mSeekBar.setMax(Math.max(0, max - min));
        setProgress(cur);
    }

    public void setProgressParam(int max, int min, int cur) {
        setSeekParam(max, min, cur);
    }

    public void updateProgress(int max, int min, int cur) {
        setSeekParam(max, min, cur);
    }

    public void setProgress(int value) {
        mSeekBar.setProgress(Math.max(0, value - mMin));
    }

    public int getSeekCurrProgress() {
        return mSeekBar.getProgress() + mMin;
    }

    public void setListenerSeek(ListenerSeek listener) {
        mListenerSeek = listener;
    }

    public void setListenerBtnSeek(ListenerSeekBtnClick listener) {
        mListenerBtnClick = listener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        mListenerBtnClick = listener;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public IreaderSeekBar getSeekBar() {
        return mSeekBar;
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeftView.setBackgroundDrawable(drawable);
    }

    public void setRightDrawable(Drawable drawable) {
        mRightView.setBackgroundDrawable(drawable);
    }

    public void setLeftText(String text) {
        mLeftView.setText(text);
    }

    public void setRightText(String text) {
        mRightView.setText(text);
    }

    public void setProgressDrawable(Drawable drawable) {
        mSeekBar.setProgressDrawable(drawable);
    }

    public void setThumb(Drawable thumb) {
        mSeekBar.setThumb(thumb);
    }

    public void setSplitTrack(boolean splitTrack) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mSeekBar.setSplitTrack(splitTrack);
        }
    }

    /** Caps the height of the bar's track. */
    public void setMaxHeight(int maxHeight) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            mSeekBar.setMaxHeight(maxHeight);
        } else {
            mSeekBar.getLayoutParams().height = maxHeight;
            mSeekBar.requestLayout();
        }
    }

    public void setNeedDrawBG(boolean needDrawBG) {
        mNeedDrawBG = needDrawBG;
        invalidate();
    }

    public void setBGColor(int color) {
        mBGPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNeedDrawBG) {
            float radius = getHeight() / 2f;
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mBGPaint);
        }
        super.onDraw(canvas);
    }
}
