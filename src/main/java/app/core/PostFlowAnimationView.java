/*
 * Draws a tab icon animation lasting DURATION_MS. setProgress turns a 0 to 1 progress into elapsed
 * time, applyAlphaAndColor fades the paints in and picks the title color, and computeFrame sets
 * the drawn icon box and a growing clip for a vertical line. drawContent then paints from those
 * rectangles. onSizeChanged must run before drawing, because it places the center and the resting
 * icon box that every frame derives from; linePaint, titlePaint, dotPaint, center, the colors and
 * alphaRatio come from TabDrawable.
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
import com.torbedor.iReader.ui.view.widget.FreeModeTransitionView;

public class PostFlowAnimationView extends TabDrawable {
    public static final int PADDING_LARGE = Util.dipToPixel2(8);
    public static final int PADDING_SMALL = Util.dipToPixel2(4);
    public final Drawable icon;
    public final float iconWidth;
    public final float iconHeight;

    /**
     * iconRect is the resting icon box set by onSizeChanged; drawRect is the box actually drawn,
     * scaled around it during the pulse.
     */
    public final RectF iconRect;
    public final RectF drawRect;
    public final Paint fillPaint;

    public Paint textPaint;

    //线条起点、终点
    public PointF startPoint;
    public PointF endPoint;

    /**
     * Vertical window that reveals the line; its height grows with time after 480 ms.
     */
    public final RectF clipRect;
    //  动画的当前时间
    public long elapsedMs = 0L;
    /**
     * 40 frames of 16 ms, 640 ms in all; the phases below end at 160, 360, 480 and 640 ms.
     */
    public final long DURATION_MS = 40 * 16L;

    public PostFlowAnimationView() {
        icon = APP.getAppContext().getResources().getDrawable(R.drawable.icon_post_flow);
        iconWidth = Util.dipToPixel4(19.0F);
        iconHeight = Util.dipToPixel4(21.0F);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(Util.dipToPixel2(2));
        linePaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_FFE8554D));
        initTitlePaint();
        initDotPaint();
        initTextPaint();

        center = new PointF();
        iconRect = new RectF();
        drawRect = new RectF();
        startPoint = new PointF();
        endPoint = new PointF();
        clipRect = new RectF();
    }

    private void initTextPaint() {
        // Icon-only tabs show no label, so textPaint stays null for them.
        if (isIconOnly()) return;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Util.dipToPixel4(10.0F));
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void updateAnimation() {
        applyAlphaAndColor();
        computeFrame();
    }

    private void computeFrame() {
        //初始化
        resetIconRect();
        // Before 160 ms the icon stays at its resting size while only the alpha fades in.
        if (elapsedMs <= 0L || elapsedMs < 160) return;
        if (elapsedMs < 360) {
            //放大图标
            float value = (elapsedMs - 160) / (200 * 1f) * 0.12f;
            float left = iconRect.left - iconRect.width() * value / 2;
            float right = iconRect.right + iconRect.width() * value / 2;
            float top = iconRect.top - iconRect.height() * value / 2;
            float bottom = iconRect.bottom + iconRect.height() * value / 2;
            drawRect.set(left, top, right, bottom);
        } else if (elapsedMs < 480) {
            //逐渐恢复
            float value = ((1 - (elapsedMs - 360) / (120 * 1f)) * 0.12f);
            // Shrinks back from 12% to 0 over 120 ms, so at 480 ms drawRect equals iconRect again.
            float left = iconRect.left - iconRect.width() * value / 2;
            float right = iconRect.right + iconRect.width() * value / 2;
            float top = iconRect.top - iconRect.height() * value / 2;
            float bottom = iconRect.bottom + iconRect.height() * value / 2;
            drawRect.set(left, top, right, bottom);
        } else {
            //画线条
            startPoint.set(center.x, center.y - PADDING_SMALL);
            //end point
            endPoint.set(startPoint.x, startPoint.y + FreeModeTransitionView.LINE_LENGTH);

            //按剩余时间的比例裁剪出已绘制的线段
            float currLength = (elapsedMs - 480) / (160f) * FreeModeTransitionView.LINE_LENGTH;
            // The clip spans the icon's width and runs down from the line start; currLength is 0
            // at 480 ms, half of LINE_LENGTH at 560 ms and all of it at 640 ms.
            float left = iconRect.left;
            float top = startPoint.y;
            float right = iconRect.right;
            float bottom = currLength + top;

            clipRect.set(left, top, right, bottom);
        }
    }

    private void resetIconRect() {
        drawRect.set(iconRect);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The icon takes its alpha from fillPaint on each frame, and a fully transparent icon is
        // skipped.
        if (icon != null && fillPaint.getAlpha() != 0) {
            //手动控制 icon 的显示透明度
            icon.setAlpha(fillPaint.getAlpha());
            icon.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            icon.draw(canvas);
        }

        // The line is drawn only from 480 ms on; save and restore keep the clip from affecting
        // later drawing.
        if (elapsedMs < 480) return;
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
        canvas.restore();
    }

    @Override
    public void drawRedDot(Canvas canvas) {
        float radius = Util.dipToPixel2(3);
        float paddingX = Util.dipToPixel2(11);
        float paddingY = Util.dipToPixel2(12);
        if (!isShowRedDot())
            return;
        if (isIconOnly() && center != null && dotPaint != null)
            canvas.drawCircle(center.x + paddingX, center.y - paddingY, radius, dotPaint);
    }

    @Override
    public void onSizeChanged(int screenW, int screenH) {
        // The center sits PADDING_LARGE above the middle and the icon box is raised a further 1dp;
        // resetIconRect copies the box into drawRect so that a frame with no animation draws the
        // icon at rest.
        center.set(screenW * 1f / 2, screenH * 1f / 2 - PADDING_LARGE);
        float halfWidth = iconWidth / 2;
        float halfHeight = iconHeight / 2;

        iconRect.left = center.x - halfWidth;
        iconRect.right = center.x + halfWidth;
        int dis = -Util.dipToPixel2(1);
        iconRect.bottom = center.y + halfHeight + dis;
        iconRect.top = center.y - halfHeight + dis;
        resetIconRect();
    }

    public void applyAlphaAndColor() {
        int alpha;
        if (elapsedMs <= 0L) {
            alpha = (int) (alphaRatio * 255);
        }
        //前 160ms 透明度逐渐过渡到 255
        else if (elapsedMs < 160L) {
            // Blends from alphaRatio toward full opacity; with alphaRatio 0.5 at 80 ms this gives
            // 127 + 63.75, truncated to 190.
            alpha = (int) ((int) (alphaRatio * 255) + (1 - alphaRatio) * 255 * elapsedMs * 1f / 160L);
        } else alpha = 255;

        if (linePaint != null) {
            linePaint.setAlpha(alpha);
        }

        if (fillPaint != null) {
            fillPaint.setAlpha(alpha);
        }

        int textColor;
        // The title uses normalColor only at time zero or below; any later time uses
        // selectedColor.
        if (elapsedMs <= 0L) {
            textColor = normalColor;
        } else if (elapsedMs < 160L) {
            textColor = selectedColor;
        } else textColor = selectedColor;

        if (titlePaint != null) {
            titlePaint.setColor(textColor);
        }
    }

    @Override
    public void setProgress(float progress) {
        // Progress 0.5 gives 320 ms, which falls in the growing phase; the frame is recomputed at
        // once.
        elapsedMs = (long) (DURATION_MS * progress);
        updateAnimation();
    }

    @Override
    public long getDuration() {
        return DURATION_MS;
    }

    @Override
    public void onThemeChanged(boolean isNight) {

    }
}
