package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Bubble pointing at the audio channel tab, telling the user where to find it. The pointer sits
 * xOffset from the bubble's left edge.
 */
public class VoiceChannelGuideView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mArrow;
    private int mXOffset;

    public VoiceChannelGuideView(Context context) {
        this(context, null);
    }

    public VoiceChannelGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArrow = 6 * density;
        mPaint.setColor(0xE6222222);
        setText("听书频道在这里");
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        setPadding(padding, (int) (padding + mArrow), padding, padding);
    }

    public void setXOffset(int xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    /** Drops what the bubble holds once it is closed. */
    public void release() {
        mPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(0, mArrow, getWidth(), getHeight(), radius, radius, mPaint);
        mPath.reset();
        mPath.moveTo(mXOffset - mArrow, mArrow);
        mPath.lineTo(mXOffset, 0);
        mPath.lineTo(mXOffset + mArrow, mArrow);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
