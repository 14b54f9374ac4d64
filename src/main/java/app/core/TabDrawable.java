package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The drawing of a tab of the main bottom bar: its icon, its title under it, and a red dot when
 * something new waits. Tabs with an animation draw it by progress (0 to 1) over getDuration ms.
 */
public class TabDrawable extends Drawable implements OnThemeChangedListener {

    public PointF center;
    public Paint bitmapPaint;
    public Paint linePaint;
    public Paint dotPaint;
    public Paint labelPaint;
    public Paint titlePaint;
    public Paint tintPaint;
    public int normalColor = 0xFF999999;
    public int selectedColor = 0xFFE8554D;
    /** The alpha an animation starts from, as a fraction of 255. */
    public float alphaRatio = 0.4f;
    public float baseAlpha = 0.4f;
    public float initialAlpha = 0.4f;

    protected boolean mSelected;
    protected String mTabText;
    protected boolean mShowRedPoint;
    protected int mRedPointType;
    protected float mProgress;
    protected int mAlpha = 255;

    public TabDrawable() {
        initColors();
        initTitlePaint();
        initDotPaint();
    }

    protected void initColors() {
        normalColor = 0xFF999999;
        selectedColor = APP.getAppContext().getResources().getColor(R.color.color_FFE8554D);
    }

    protected void initBasePaint() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(Util.dipToPixel2(2));
        linePaint.setColor(selectedColor);
        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(selectedColor);
    }

    /** The paint of the tab's label. */
    protected void initPaint() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(Util.dipToPixel2(10));
        labelPaint.setColor(normalColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void initTitlePaint() {
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(Util.dipToPixel2(10));
        titlePaint.setColor(normalColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void initDotPaint() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.RED);
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        if (titlePaint != null) {
            titlePaint.setColor(selected ? selectedColor : normalColor);
        }
        invalidateSelf();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setTabText(String text) {
        mTabText = text;
        invalidateSelf();
    }

    public void setColor(int color) {
        selectedColor = color;
        if (mSelected && titlePaint != null) {
            titlePaint.setColor(color);
        }
        invalidateSelf();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    public long getDuration() {
        return 0;
    }

    public void setShowRedPoint(boolean show) {
        mShowRedPoint = show;
        invalidateSelf();
    }

    /** 0: a still dot; 1: a dot that beats. */
    public void setRedPointType(int type) {
        mRedPointType = type;
        invalidateSelf();
    }

    public boolean hasRedPoint() {
        return mShowRedPoint;
    }

    public boolean isRedPointAnimated() {
        return mShowRedPoint && mRedPointType == 1;
    }

    public boolean isShowRedDot() {
        return mShowRedPoint;
    }

    public boolean isDotVisible() {
        return mShowRedPoint;
    }

    /** A tab without a title shows its icon only. */
    public boolean isIconOnly() {
        return TextUtils.isEmpty(mTabText);
    }

    public boolean isIconMode() {
        return isIconOnly();
    }

    public void setSize(int width, int height) {
        setBounds(0, 0, width, height);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        onBoundsChanged(bounds.width(), bounds.height());
        onSizeChanged(bounds.width(), bounds.height());
    }

    public void onBoundsChanged(int width, int height) {
    }

    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
        drawContent(canvas);
        drawIcon(canvas);
        drawText(canvas);
        drawRedPoint(canvas);
    }

    public void onDraw(Canvas canvas) {
    }

    public void drawContent(Canvas canvas) {
    }

    public void drawIcon(Canvas canvas) {
    }

    public void drawText(Canvas canvas) {
        if (isIconOnly() || titlePaint == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawText(mTabText, bounds.centerX(), bounds.bottom - Util.dipToPixel2(4), titlePaint);
    }

    public void drawRedPoint(Canvas canvas) {
        if (isShowRedDot()) {
            drawRedDot(canvas);
        }
    }

    public void drawRedDot(Canvas canvas) {
        drawDot(canvas);
    }

    /** A dot at the top right of the icon. */
    public void drawDot(Canvas canvas) {
        if (dotPaint == null) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Util.dipToPixel2(4);
        canvas.drawCircle(bounds.centerX() + Util.dipToPixel2(12), bounds.top + Util.dipToPixel2(8), radius, dotPaint);
    }

    public void drawLine(PointF start, PointF end, Canvas canvas, Paint paint) {
        if (start == null || end == null || paint == null) {
            return;
        }
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
