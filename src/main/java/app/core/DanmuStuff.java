package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.torbedor.iReader.cartoon.danmu.model.Danmu;

/**
 * Drawable form of one {@link Danmu}: a rounded pill with the text, measured once, positioned
 * by the controller (x from the right edge leftwards) and drawn while visible. Duration is the
 * play time at which it has fully left the screen.
 */
public class DanmuStuff {
    private static final Paint sTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint sBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Danmu mDanmu;
    private final String mText;
    private final RectF mRect = new RectF();
    private long mDuration;
    private int mLeft;
    private int mTop;
    private int mVisibility = View.VISIBLE;
    private int mWidth;
    private int mHeight;

    public DanmuStuff(Danmu danmu) {
        mDanmu = danmu;
        mText = danmu == null || danmu.content == null ? "" : danmu.content;
    }

    public void measure() {
        sTextPaint.setTextSize(DanmuStuffConfig.textSize);
        Paint.FontMetrics fm = sTextPaint.getFontMetrics();
        mWidth = (int) Math.ceil(sTextPaint.measureText(mText)) + DanmuStuffConfig.padding * 2;
        mHeight = (int) Math.ceil(fm.descent - fm.ascent) + DanmuStuffConfig.padding;
    }

    public void draw(Canvas canvas) {
        if (mVisibility != View.VISIBLE || canvas == null) {
            return;
        }
        if (mWidth == 0) {
            measure();
        }
        mRect.set(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
        float radius = mHeight / 2f;
        sBgPaint.setStyle(Paint.Style.FILL);
        sBgPaint.setColor(DanmuStuffConfig.backgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, sBgPaint);
        if (mDanmu != null && mDanmu.isSelf) {
            sBgPaint.setStyle(Paint.Style.STROKE);
            sBgPaint.setStrokeWidth(2);
            sBgPaint.setColor(DanmuStuffConfig.selfFrameColor);
            canvas.drawRoundRect(mRect, radius, radius, sBgPaint);
        }
        sTextPaint.setTextSize(DanmuStuffConfig.textSize);
        sTextPaint.setColor(DanmuStuffConfig.textColor);
        Paint.FontMetrics fm = sTextPaint.getFontMetrics();
        float baseline = mTop + mHeight / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mText, mLeft + DanmuStuffConfig.padding, baseline, sTextPaint);
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setPosition(int left, int top) {
        mLeft = left;
        mTop = top;
    }

    public int getRight() {
        return mLeft + mWidth;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setDuration(long time) {
        mDuration = time;
    }
}
