package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import com.torbedor.iReader.tools.Util;

/**
 * A round badge with a count in it (selected books of a folder, new pushed books), drawn in its
 * bounds: the background drawable when one is given, else a red circle, and the text centred.
 */
public class CountBadgeDrawable extends Drawable {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mBackground;
    private final boolean mStroke;
    private String mDrawText = "";

    public CountBadgeDrawable(Context context, boolean stroke) {
        this(context, stroke, 0, Util.sp2px(context, 11f));
    }

    /** background is a drawable resource (0 for the plain circle); textSize in pixels. */
    public CountBadgeDrawable(Context context, boolean stroke, int background, int textSize) {
        mStroke = stroke;
        mBackground = background == 0 ? null : context.getResources().getDrawable(background);
        mCirclePaint.setColor(Color.rgb(0xE8, 0x55, 0x4D));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawText(String text) {
        mDrawText = text == null ? "" : text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mBackground != null) {
            mBackground.setBounds(bounds);
            mBackground.draw(canvas);
        } else {
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mCirclePaint);
            if (mStroke) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setColor(Color.WHITE);
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, stroke);
            }
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mDrawText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mCirclePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCirclePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
