/*
 * Draws a three-layer publish icon whose animation is driven by setProgress: the progress times
 * the 640 ms duration becomes elapsed, then updateFrame recomputes alpha and tint color and
 * rebuilds the layer rectangles from the base rectangles laid out in onSizeChanged. The timeline
 * has four 160 ms phases: fade-in, outer rectangles spreading apart, outer rectangles returning,
 * then a left-to-right wipe that swaps the middle image. draw only reads the rectangles and alpha,
 * so onSizeChanged must run first to give the rectangles real positions. center, dotPaint,
 * tintPaint, initialAlpha and the colors are inherited from TabDrawable.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 发布按钮中的进度动画图
 */
public class PublishProgressDrawable extends TabDrawable {
    /**
     * Pixel sizes are computed once from dp values when the class loads.
     */
    public static final float DEFAULT_MARGIN = Util.dipToPixel4(4);
    public static final float HALF_STROKE_OFFSET = Util.dipToPixel4(1.66f);
    public static final float SMALL_INSET = Util.dipToPixel4(0.66f);
    public static final float BOUNCE_DISTANCE = Util.dipToPixel4(2);
    public static final int ICON_SPACING = Util.dipToPixel2(5);

    // 基础盒子的宽度
    public final float boxWidth;
    // 基础盒子的高度
    public final float boxHeight;

    public Paint textPaint;

    public final float[] cornerRadii = new float[]{ICON_SPACING, ICON_SPACING, ICON_SPACING, ICON_SPACING, ICON_SPACING, ICON_SPACING, 0, 0};
    public final Drawable layer1Drawable;
    public final Drawable layer2Drawable;
    public final Drawable layer3Drawable;

    public final RectF baseRect; //基础盒子
    public final RectF topRect; //第一个夹片
    public final RectF bottomRect; //第二个夹片
    public final RectF fullRect; // 完全显示的夹片
    /**
     * Per-frame copies of baseRect, topRect and bottomRect; resetRects restores them every frame
     * so offsets never pile up.
     */
    public final RectF layer1Rect;
    public final RectF layer2Rect;
    public final RectF layer3Rect;
    /**
     * Both start equal to fullRect; during the wipe the left one grows and the right one begins at
     * its right edge, so together they always cover fullRect.
     */
    public final RectF clipLeftRect;
    public final RectF clipRightRect;

    /**
     * Range 0 to 255; draw paints nothing at 0.
     */
    public int alpha = 255;
    /**
     * Four phases of 160 ms each.
     */
    public final long duration = 640;
    /**
     * Milliseconds into the animation, set only through setProgress.
     */
    public long elapsed = 0;

    public PublishProgressDrawable() {
        layer1Drawable = APP.getAppContext().getResources().getDrawable(R.drawable.icon_publish_layer1);
        layer2Drawable = APP.getAppContext().getResources().getDrawable(R.drawable.icon_publish_layer2);
        layer3Drawable = APP.getAppContext().getResources().getDrawable(R.drawable.icon_publish_layer3);
        boxWidth = Util.dipToPixel4(23);
        boxHeight = Util.dipToPixel4(12);
        initColors();
        initBasePaint();
        initPaint();
        // Must exist before the first onSizeChanged and drawDot, which both read it.
        center = new PointF();

        baseRect = new RectF();
        topRect = new RectF();
        bottomRect = new RectF();
        fullRect = new RectF();
        layer1Rect = new RectF();
        layer2Rect = new RectF();
        layer3Rect = new RectF();
        clipLeftRect = new RectF();
        clipRightRect = new RectF();
    }

    protected void initPaint() {
        // In icon mode no text paint is built and textPaint stays null.
        if (isIconMode()) {
            return;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Util.dipToPixel4(10));
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void animateLayers() {
        // Resetting first makes every offset below relative to the rest position.
        resetRects();

        if (elapsed <= 0) {
            return;
        }

        // During the first 160 ms only alpha and color change, so the layers stay at rest.
        if (elapsed < 160) {
            return;
        }

        // 第一层上移，第三层下移
        if (elapsed < 320) {
            // Example: elapsed 240 gives progress 0.5, so layer1Rect moves up 1 dp and layer3Rect
            // down 1 dp.
            float progress = (elapsed - 160) / 160f;
            layer1Rect.offset(0, -BOUNCE_DISTANCE * progress);
            layer3Rect.offset(0, BOUNCE_DISTANCE * progress);
        } else if (elapsed < 480) { // 第一层和第三层回到原位
            // Example: elapsed 400 gives progress 0.5, halfway back; at 480 the offset reaches 0.
            float progress = 1 - (elapsed - 320) / 160f;
            layer1Rect.offset(0, -BOUNCE_DISTANCE * progress);
            layer3Rect.offset(0, BOUNCE_DISTANCE * progress);
        } else { // 第二层颜色变化
            // Example: elapsed 560 gives progress 0.5, so the left clip spans the left half of
            // fullRect; at 640 it spans all of it.
            float progress = (elapsed - 480) / 160f;
            float clipWidth = fullRect.width() * progress;
            clipLeftRect.right = clipLeftRect.left + clipWidth;
            clipRightRect.left = clipLeftRect.right;
        }
    }

    private void updateFrame() {
        updateAlphaAndColor();
        animateLayers();
    }

    private void resetRects() {
        layer1Rect.set(baseRect);
        layer2Rect.set(topRect);
        layer3Rect.set(bottomRect);
        clipLeftRect.set(fullRect);
        clipRightRect.set(fullRect);
    }

    @Override
    public void draw(Canvas canvas) {
        if (layer1Drawable != null && alpha != 0) {
            // Float bounds are truncated to whole pixels by the int casts.
            layer1Drawable.setBounds((int) layer1Rect.left, (int) layer1Rect.top, (int) layer1Rect.right, (int) layer1Rect.bottom);
            layer1Drawable.setAlpha(alpha);
            layer1Drawable.draw(canvas);
        }

        if (layer2Drawable != null && alpha != 0) {
            // From 480 ms the middle slot is split: layer3Drawable shows inside the growing left
            // clip and layer2Drawable in the remainder, both at layer2Rect bounds, so the image
            // appears to change from left to right.
            if (elapsed < 480) {
                layer2Drawable.setBounds((int) layer2Rect.left, (int) layer2Rect.top, (int) layer2Rect.right, (int) layer2Rect.bottom);
                layer2Drawable.setAlpha(alpha);
                layer2Drawable.draw(canvas);
            } else {
                // Each clip is wrapped in save and restore so it does not limit later draws.
                canvas.save();
                canvas.clipRect(clipLeftRect);
                layer3Drawable.setBounds((int) layer2Rect.left, (int) layer2Rect.top, (int) layer2Rect.right, (int) layer2Rect.bottom);
                layer3Drawable.draw(canvas);
                canvas.restore();

                canvas.save();
                canvas.clipRect(clipRightRect);
                layer2Drawable.setBounds((int) layer2Rect.left, (int) layer2Rect.top, (int) layer2Rect.right, (int) layer2Rect.bottom);
                layer2Drawable.setAlpha(alpha);
                layer2Drawable.draw(canvas);
                canvas.restore();
            }
        }

        if (layer2Drawable != null && alpha != 0) {
            layer2Drawable.setBounds((int) layer3Rect.left, (int) layer3Rect.top, (int) layer3Rect.right, (int) layer3Rect.bottom);
            layer2Drawable.setAlpha(alpha);
            layer2Drawable.draw(canvas);
        }
    }


    @Override
    public void drawDot(Canvas canvas) {
        if (!isDotVisible()) {
            return;
        }

        // The dot is drawn only in icon mode and only when center and dotPaint exist.
        if (isIconMode()) {
            if (center == null || dotPaint == null) {
                return;
            }

            // 在图标右上方绘制圆点
            float l = Util.dipToPixel2(3);
            float dis = Util.dipToPixel2(11);
            float top = Util.dipToPixel2(12);
            // Radius 3 dp, centered 11 dp right of and 12 dp above center.
            canvas.drawCircle(center.x + dis, center.y - top, l, dotPaint);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Example: a 100 by 80 view puts center at x 50, y 40 minus 8 dp.
        center.set(width * 1f / 2, height * 1f / 2 - Util.dipToPixel2(8));

        float halfBoxWidth = boxWidth / 2;
        float halfBoxHeight = boxHeight / 2;
        // baseRect is the 23 by 12 dp box centered on center, then raised a further 4 dp.
        baseRect.left = center.x - halfBoxWidth;
        baseRect.right = center.x + halfBoxWidth;
        float offsetY = -Util.dipToPixel2(4);
        baseRect.bottom = center.y + halfBoxHeight + offsetY;
        baseRect.top = center.y - halfBoxHeight + offsetY;

        // topRect starts 1.66 dp above baseRect's bottom so the two overlap, is half as tall as
        // baseRect, and is inset 0.66 dp on each side.
        float topTop = baseRect.bottom - HALF_STROKE_OFFSET;
        float topBottom = topTop + baseRect.height() / 2;
        topRect.set(baseRect.left + SMALL_INSET, topTop, baseRect.right - SMALL_INSET, topBottom);
        // fullRect keeps topRect's full extent as the wipe's fixed bounds.
        fullRect.set(topRect);

        // bottomRect overlaps topRect the same way and has the same height.
        float bottomTop = topRect.bottom - HALF_STROKE_OFFSET;
        float bottomBottom = bottomTop + topRect.height();
        bottomRect.set(topRect.left, bottomTop, topRect.right, bottomBottom);

        // Copies the new layout into the working rectangles so a draw before any setProgress uses
        // it.
        resetRects();
    }

    public void updateAlphaAndColor() {
        if (elapsed <= 0) {
            // Example: initialAlpha 0.4 gives 102 at rest; at elapsed 80 it is 102 plus 76, that
            // is 178, then 255 from 160 on.
            alpha = (int) (initialAlpha * 255);
        } else if (elapsed < 160) {
            alpha = (int) (initialAlpha * 255) + (int) ((1 - initialAlpha) * 255 * elapsed * 1f / 160);
        } else {
            alpha = 255;
        }
        int color = normalColor;
        // normalColor is used only at elapsed 0 or less; any later frame uses selectedColor.
        if (elapsed <= 0) {
            color = normalColor;
        } else if (elapsed < 160) {
            color = selectedColor;
        } else {
            color = selectedColor;
        }
        if (tintPaint != null) {
            tintPaint.setColor(color);
        }
    }

    @Override
    public void onThemeChanged(boolean isNight) {
    }

    @Override
    public void setProgress(float progress) {
        // Example: progress 0.25 gives elapsed 160, truncated to a whole millisecond.
        this.elapsed = (long) (progress * duration);
        this.updateFrame();
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
