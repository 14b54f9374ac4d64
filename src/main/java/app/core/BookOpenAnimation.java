/*
 * Animates a tab icon. A book bitmap fades in, stretches upward and settles back, and then two
 * short horizontal strokes are drawn across its lower part, one after the other. The host drives
 * it through setProgress, which turns a fraction into elapsed milliseconds out of 720. setProgress
 * then recomputes the shared bookRect, the stroke endpoints and the paint alpha and color.
 * onBoundsChanged places the resting layout around a center point, and onDraw paints the bitmap
 * and both strokes from that shared state. The timeline runs: fade in 0–160 ms, grow 160–360,
 * shrink back 360–480, upper stroke 480–640, lower stroke 640–720.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class BookOpenAnimation extends TabDrawable {

    public Bitmap bookBitmap; //书籍图片
    public float bookWidth; //书籍图片的宽度
    public float bookHeight;//书籍图片的高度
    /**
     * Last values computed by updateAlphaAndColor: alpha runs 0–255 and is applied to bitmapPaint,
     * and color is applied to labelPaint.
     */
    public int alpha;
    public int color;

    public RectF bookRect; //当前书籍图片所处的位置
    public PointF upperLineStart; //上部线段初始位置
    public PointF upperLineEnd;///上部线段最终位置
    public PointF lowerLineStart; //下部线段初始位置
    public PointF lowerLineEnd;  ///下部线段最终位置

    /**
     * 动画当前已进行的时间
     */
    public long elapsed = 0;

    /**
     * 总共时间
     */
    public long totalDuration = 720;

    /****
     * 上部线段的横向长度
     */
    public int shortLine = (int) Util.dipToPixel4(4.66f);

    /***
     * 下部线段的横向长度
     */
    public int tickStep = (int) Util.dipToPixel4(2.66f);

    /**
     * Vertical distances up from bookRect.bottom to the upper and lower strokes, and the shared
     * inset of both strokes from bookRect.left; the lower stroke sits nearer the bottom (9 dp
     * against 13.67 dp).
     */
    public int upperLineOffset = (int) Util.dipToPixel4(13.67f);
    public int lowerLineOffset = (int) Util.dipToPixel4(9f);
    public int lineLeftInset = (int) Util.dipToPixel4(4.33f);

    public final static int STROKE_WIDTH = Util.dipToPixel2(2);
    public final static int LINE_GAP = Util.dipToPixel2(4);
    public final static int PADDING = Util.dipToPixel2(10);

    public int height;
    public int width;

    /**
     * When the bitmap fails to load, bookWidth and bookHeight stay 0, so bookRect collapses to the
     * center point and onDraw paints nothing.
     */
    public BookOpenAnimation() {
        bookBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.ic_main_tab_bookstore_book);
        if (bookBitmap != null) {
            // Square icon of 31/1.5 dp, about 20.67 dp per side.
            bookWidth = Util.dipToPixel4(31.0f / 1.5f);
            bookHeight = Util.dipToPixel4(31.0f / 1.5f);
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(Util.dipToPixel2(2));
        linePaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_FFE8554D));
        initPaint();
        center = new PointF();
        bookRect = new RectF();
        upperLineStart = new PointF();
        upperLineEnd = new PointF();
        lowerLineStart = new PointF();
        lowerLineEnd = new PointF();

    }

    /**
     * Order matters here: the stroke endpoints are placed relative to bookRect, so the bounds must
     * already match the current elapsed time.
     */
    private void updateAnimation() {
        updateBookBounds();
        updateLinePoints();
        updateAlphaAndColor();
    }

    private void updateBookBounds() {
        float halfWidth = bookWidth / 2;
        float halfHeight = bookHeight / 2;
        // Before 160 ms and from 480 ms on, the rectangle has its resting size; only the two
        // middle branches change it.
        if (elapsed < 160) {
            bookRect.left = center.x - halfWidth;
            bookRect.right = center.x + halfWidth;
            bookRect.bottom = center.y + halfHeight;
            bookRect.top = center.y - halfHeight;
        } else if (elapsed < 360) {
            // In the grow phase the ratio rises from 0 to 1 over 200 ms. At elapsed 260 the ratio
            // is 0.5, so each side moves out by 0.03 × bookHeight and the top rises by 0.06 ×
            // bookHeight, while the bottom stays fixed.
            float change = 200;
            float ratio = (elapsed - 160) * 1.0f / change;
            bookRect.left = center.x - halfWidth - bookHeight * 0.06f * ratio;
            bookRect.right = center.x + halfWidth + bookHeight * 0.06f * ratio;
            bookRect.bottom = center.y + halfHeight;
            bookRect.top = center.y - halfHeight - bookHeight * 0.12f * ratio;
        } else if (elapsed < 480) {
            // The shrink phase mirrors the growth: the ratio falls from 1 at 360 to 0 at 480, so
            // the rectangle is back at rest size exactly when the strokes begin.
            float change = 120;
            float ratio = (480 - elapsed) * 1.0f / change;
            bookRect.left = center.x - halfWidth - bookHeight * 0.06f * ratio;
            bookRect.right = center.x + halfWidth + bookHeight * 0.06f * ratio;
            bookRect.bottom = center.y + halfHeight;
            bookRect.top = center.y - halfHeight - bookHeight * 0.12f * ratio;
        } else {
            bookRect.left = center.x - halfWidth;
            bookRect.right = center.x + halfWidth;
            bookRect.bottom = center.y + halfHeight;
            bookRect.top = center.y - halfHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bookBitmap != null) {
            canvas.drawBitmap(bookBitmap, null, bookRect, bitmapPaint); // 绘制书籍
            drawLine(upperLineStart, upperLineEnd, canvas, linePaint); // 第一根线
            drawLine(lowerLineStart, lowerLineEnd, canvas, linePaint); // 第二根线
        }
    }

    @Override
    public long getDuration() {
        return totalDuration;
    }

    @Override
    public void onBoundsChanged(int width, int height) {
        this.height = height;
        this.width = width;
        // The center sits 8 dp above the vertical middle of the bounds. The rectangle and strokes
        // reset to the resting layout until the next setProgress.
        center.set(width * 1.0f / 2, height * 1.0f / 2 - Util.dipToPixel2(8));

        float halfWidth = bookWidth / 2;
        float halfHeight = bookHeight / 2;
        bookRect.left = center.x - halfWidth;
        bookRect.right = center.x + halfWidth;
        bookRect.bottom = center.y + halfHeight;
        bookRect.top = center.y - halfHeight;

        upperLineStart.set(0, 0);
        upperLineEnd.set(0, 0);
        lowerLineStart.set(0, 0);
        lowerLineEnd.set(0, 0);
    }

    /**
     * 更新线段坐标
     */
    public void updateLinePoints() {
        // The strokes stay collapsed at the origin until the book has settled back at 480 ms.
        if (elapsed < 480) {
            upperLineStart.set(0, 0);
            upperLineEnd.set(0, 0);
            lowerLineStart.set(0, 0);
            lowerLineEnd.set(0, 0);
        } else if (elapsed < 640) { //  480 - 640
            upperLineStart.set(bookRect.left + lineLeftInset, bookRect.bottom - upperLineOffset);
            // The upper stroke grows left to right over 160 ms. At elapsed 560 the ratio is 80/160
            // = 0.5, so it spans half of shortLine.
            upperLineEnd.set(upperLineStart.x + shortLine * ((elapsed - 480) * 1.0f / 160.0f), bookRect.bottom - upperLineOffset);
            LOG.e("上面线的长度为" + (shortLine * ((elapsed - 480) * 1.0f / 160.0f)));
            LOG.e("上面线的Duration为" + (elapsed));
            lowerLineStart.set(0, 0);
            lowerLineEnd.set(0, 0);
        } else if (elapsed < 720) { //  640 - 720
            upperLineStart.set(bookRect.left + lineLeftInset, bookRect.bottom - upperLineOffset);
            upperLineEnd.set(upperLineStart.x + shortLine, bookRect.bottom - upperLineOffset);
            lowerLineStart.set(bookRect.left + lineLeftInset, bookRect.bottom - lowerLineOffset);
            // The lower stroke grows over the last 80 ms while the upper one stays full; at 680 it
            // spans half of tickStep.
            lowerLineEnd.set(lowerLineStart.x + tickStep * ((elapsed - 640) * 1.0f / 80.0f), bookRect.bottom - lowerLineOffset);
        } else {
            upperLineStart.set(bookRect.left + lineLeftInset, bookRect.bottom - upperLineOffset);
            upperLineEnd.set(upperLineStart.x + shortLine, bookRect.bottom - upperLineOffset);
            lowerLineStart.set(bookRect.left + lineLeftInset, bookRect.bottom - lowerLineOffset);
            lowerLineEnd.set(lowerLineStart.x + tickStep, bookRect.bottom - lowerLineOffset);
        }
    }

    /**
     * 更新alpha与配色
     */
    public void updateAlphaAndColor() {
        // At zero the tab shows normalColor and its base alpha; any positive time switches to
        // selectedColor. For example, with baseAlpha 0.5 at elapsed 80, alpha is 127 + 0.5 × 255 ×
        // 0.5 = 190.75, truncated to 190.
        if (elapsed <= 0) {
            alpha = (int) (baseAlpha * 255);
            color = normalColor;
        } else if (elapsed < 160) {
            //由初始透明度渐变到不透明
            alpha = (int) ((int) (baseAlpha * 255) + (1 - baseAlpha) * 255 * elapsed * 1.0f / 160.0f);
            color = selectedColor;
        } else {
            alpha = 255;
            color = selectedColor;
        }
        // Each paint is touched only when it exists, so this can run before the base class has set
        // labelPaint.
        if (bitmapPaint != null) {
            bitmapPaint.setAlpha(alpha);
        }
        if (labelPaint != null) {
            labelPaint.setColor(color);
        }
    }

    @Override
    public void onThemeChanged(boolean nightMode) {

    }

    @Override
    public void setProgress(float progress) {
        // progress is a fraction of totalDuration: 0.5 gives elapsed 360, the peak of the grow
        // phase, and 1.0 gives 720, the final layout with both strokes full.
        elapsed = (long) (progress * totalDuration);
        updateAnimation();
    }
}
