package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * The small round mark in the corner of a cover that shows a download's state: a filled circle
 * (tinted by the theme through the colour filter) with the state's icon in it.
 */
public class DownloadCircleDrawable extends Drawable {
    public static final int WIDTH = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int HEIGHT = WIDTH;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DownloadCircleDrawable() {
        mPaint.setColor(Color.BLACK);
        setBounds(0, 0, WIDTH, HEIGHT);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
    }

    /** The circle with the icon of drawable resource iconRes inside it. */
    public void drawIcon(Canvas canvas, int iconRes) {
        draw(canvas);
        Bitmap icon = VolleyLoader.getInstance().get(APP.getAppContext(), iconRes);
        if (icon != null && !icon.isRecycled()) {
            Rect bounds = getBounds();
            int inset = bounds.width() / 5;
            canvas.drawBitmap(icon, null, new Rect(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                    bounds.bottom - inset), null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
