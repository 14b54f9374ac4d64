/*
 * A pill-shaped download button. setStatus picks a label and color from a status code and stores
 * progress as a fraction from 0 to 1. draw paints, in order: the base TextView, colors and clip
 * bounds, a progress fill, the rounded border, the centered label, a white copy of the label
 * clipped to the filled part, an optional checkmark icon, and a press overlay. text must be
 * non-null before the first draw, because the draw steps call text.equals.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class UIDownloadRoundTextView extends TextView {
    /**
     * Both sizes are converted from dp to pixels once, when the class loads, using the application
     * context.
     */
    private static int strokeWidth = Util.dipToPixel(APP.getAppContext(), 1); // 描边宽度
    private static int iconPadding = Util.dipToPixel(APP.getAppContext(), 8); // icon与text的间隔

    public static final int DEFAULT_STATUS = 10000;

    // 画笔
    private TextPaint textPaint;
    private Paint strokePaint;

    // 动态属性
    private double progress;
    private String text;
    private int status;
    private int color;
    private SparseArray<String> statusTexts;
    private boolean showIcon;
    private Bitmap icon;
    /**
     * Set by drawText and read by drawIcon, so drawText must run first.
     */
    private float textX;

    // 临时变量
    private Rect clipBounds; // 修剪区域
    private RectF progressRect = new RectF(); // 描边区域
    private Rect textBounds = new Rect(); // 文字范围
    private boolean pressed; // 是否被按压

    public UIDownloadRoundTextView(Context context) {
        super(context);
        initPaints();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // Software layer for this view; drawProgress draws into an offscreen layer and composites
        // with SRC_IN.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE); // 空心圆环
        strokePaint.setStrokeWidth(strokeWidth);
        progressRect = new RectF();
        textBounds = new Rect();
        // The checkmark bitmap is loaded once per view and drawn only beside the completion label.
        icon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.download_checkmark);

        Context context = getContext();
        statusTexts = new SparseArray<String>();
        // setStatus overwrites the entry for status 1 with its unzipText argument whenever it is
        // called with status 6, 1, 2 or 4.
        statusTexts.put(4, context.getString(R.string.download_status_continue));
        statusTexts.put(2, context.getString(R.string.download_status_waiting));
        statusTexts.put(1, context.getString(R.string.download_status_downloading));
        statusTexts.put(6, context.getString(R.string.download_status_installing));
        statusTexts.put(7, context.getString(R.string.download_status_install));
        statusTexts.put(5, context.getString(R.string.download_status_open));
        statusTexts.put(DEFAULT_STATUS, 															// 文件的默认状态
                context.getString(R.string.download_status_download));
    }

    private void setupColors(Canvas canvas) {
        TextPaint textPaint = this.getPaint();
        // clipBounds is captured here for every later draw step, so this must run first in draw.
        clipBounds = canvas.getClipBounds();
        // Copies the TextView's own text size into the separate paint used for drawing.
        this.textPaint.setTextSize(textPaint.getTextSize());
        strokePaint.setColor(color);
        // Only the completion label with status 4 gets a filled pill with white text; every other
        // case draws an outline and text in the status color.
        if (text.equals(APP.getString(R.string.plugin_download_complete)) &&
                status == 4) {
            strokePaint.setStyle(Paint.Style.FILL); // 封闭的圆环
            this.textPaint.setColor(Color.WHITE);
            this.setTextColor(Color.WHITE);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE); // 空心圆环
            this.textPaint.setColor(color);
            this.setTextColor(color);
        }
    }

    private void drawBorder(Canvas canvas) {
        canvas.save();
        // Left and top move in by half the stroke, right and bottom by a full stroke. With clip
        // 0,0,200,60 and a 3 px stroke: 1,1,197,57.
        progressRect.set(strokeWidth / 2 + clipBounds.left, strokeWidth / 2 + clipBounds.top,
                clipBounds.right - strokeWidth, clipBounds.bottom - strokeWidth);
        // A corner radius of half the height makes both ends full semicircles.
        canvas.drawRoundRect(progressRect, progressRect.height() / 2, progressRect.height() / 2,
                strokePaint);
        canvas.restore();
    }

    private void drawIcon(Canvas canvas) {
        if (text.equals(APP.getString(R.string.plugin_download_complete))) {
            // Places the icon left of the centered text: textX minus half the text width, minus
            // the padding, minus the icon width, and vertically centered.
            canvas.drawBitmap(icon, textX - (textPaint.measureText(text) / 2.0F + iconPadding) - icon.getWidth(),
                    (float) ((clipBounds.centerY() - icon.getHeight() / 2)), strokePaint);
        }
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        Style style = strokePaint.getStyle();
        // The fill is skipped for the default status, for statuses 4, 6, 7 and 0, for zero
        // progress and for an empty label.
        if (status != DEFAULT_STATUS && // 文件默认状态
                status != 4 &&
                progress != 0 &&
                !TextUtils.isEmpty(text) && // 文件的状态字符串不为空
                status != 6 &&
                status != 7 &&
                status != 0) {
            //进度条宽度
            int endWidth = (int) (clipBounds.left + clipBounds.width() * progress);

            // progressRect is set in drawBorder, which draw calls after this method, so the fill
            // uses the rect from the previous frame; on the first draw that rect is empty.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG
                            | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            strokePaint.setStyle(Style.FILL); // 封闭的圆环
            strokePaint.setColor(APP.getResources().getColor(R.color.download_process_color)); // 背景色
            canvas.drawRoundRect(progressRect, progressRect.height() / 2,
                    progressRect.height() / 2, strokePaint);

            // SRC_IN keeps the colored bar only where the rounded background was drawn, so the bar
            // takes the pill's shape.
            strokePaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            strokePaint.setColor(color);
            canvas.drawRect(clipBounds.left, clipBounds.top, endWidth, clipBounds.bottom,
                    strokePaint);
            // Clears the transfer mode and restores the original style, so drawBorder draws with
            // the settings from setupColors.
            strokePaint.setXfermode(null);
            strokePaint.setStyle(style);
            canvas.restoreToCount(layerId);

        }
    }

    /**
     * 绘制文字进度
     */
    private void drawText(Canvas canvas) {
        FontMetrics fm = textPaint.getFontMetrics();
        // Baseline for vertical centering. With top 0, bottom 60, fm.top -20 and fm.bottom 5: 30 -
        // 12.5 + 20 = 37.5. The height half uses integer division.
        float textVerticalCenter = clipBounds.top
                + (clipBounds.bottom - clipBounds.top) / 2
                - (fm.bottom - fm.top) / 2 - fm.top;

        // For the completion label, the text shifts right by half of the icon width plus padding,
        // so icon and text are centered together; a 30 px icon with 24 px padding shifts it 27 px.
        textX = (float) (text.equals(APP.getString(R.string.plugin_download_complete))
                ? clipBounds.centerX() + (icon.getWidth() + iconPadding) / 2
                : clipBounds.centerX());

        canvas.drawText(text, textX, textVerticalCenter, textPaint);

        // 只在进度区域内的文字需要颜色反色处理
        int normalTextColor = textPaint.getColor();
        // Same condition as drawProgress, so the white text covers exactly the filled part.
        if (status != DEFAULT_STATUS && // 文件默认状态
                status != 4 &&
                progress != 0 &&
                !TextUtils.isEmpty(text) && // 文件的状态字符串不为空
                status != 6 &&
                status != 7 &&
                status != 0) {
            int endWidth = (int) (clipBounds.left + clipBounds.width() * progress); // 进度条宽度
            // 该矩形内的文字颜色变反色
            canvas.save();
            canvas.clipRect(clipBounds.left, clipBounds.top, endWidth, clipBounds.bottom);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, textX, textVerticalCenter, textPaint);
            textPaint.setColor(normalTextColor);
            canvas.restore();
        }
    }

    /**
     * 设置文本对应状态的颜色变化
     */
    public void setStatusColor(int color) {
        this.color = color;
    }

    /**
     * 设置状态变化
     */
    public void setStatus(int status, double progress, String unzipText, boolean showIcon) {
        this.showIcon = showIcon;

        Context context = this.getContext();
        Resources resources = context.getResources();
        // The color resets to the default on every call, so a custom color from setStatusColor
        // must be set after setStatus.
        color = resources.getColor(R.color.default_color);

        // The cases fall through on purpose. Status 6 also resets the color. Statuses 6, 1, 2 and
        // 4 replace the status-1 label with unzipText. Statuses 6, 1, 2, 4, 5 and 7 then read
        // their own label. Every other status uses the default label and color.
        switch (status) {
            case 6:
                color = resources.getColor(R.color.default_color);
            case 1:
            case 2:
            case 4:
                statusTexts.put(1, unzipText);
            case 5:
            case 7:
                text = statusTexts.get(status);
                break;
            case DEFAULT_STATUS:
            default:
                text = statusTexts.get(DEFAULT_STATUS);
                color = resources.getColor(R.color.default_color);
                break;
        }

        // With showIcon set, a progress of exactly 0 or 1 forces the completion label and default
        // color whatever the status; setupColors fills the pill only if the status is 4.
        if (this.showIcon && (progress == 0 || progress == 1)) {
            text = context.getString(R.string.plugin_download_complete);
            color = resources.getColor(R.color.default_color);
        }
        this.status = status;
        this.progress = progress;
        this.setGravity(Gravity.CENTER);
        this.setPadding(1, 1, 1, 1);
        // An empty label skips the redraw request; the stored status and progress still change.
        if (!TextUtils.isEmpty(text)) {
            this.invalidate(); // 重绘View
        }
    }

    /**
     * 设置文件对应状态的文字串
     */
    public void setStatusText(int status, String text) {
        // Overrides a label by status key; the status-1 entry is replaced again by the next
        // setStatus call with status 6, 1, 2 or 4.
        statusTexts.put(status, text);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        setupColors(canvas);
        drawProgress(canvas);
        drawBorder(canvas);
        drawText(canvas);
        drawIcon(canvas);
        // The overlay is skipped for the completion label. It leaves strokePaint black at alpha 30
        // with FILL style, which setupColors resets on the next draw.
        if (pressed && !text.equals(APP.getString(R.string.plugin_download_complete))) {
            strokePaint.setARGB(30, 0, 0, 0); // 半透明遮罩
            strokePaint.setStyle(Style.FILL);
            canvas.drawRoundRect(progressRect, progressRect.height() / 2,
                    progressRect.height() / 2, strokePaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {

        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate makes the next draw pick up the new pressed flag.
        postInvalidate();
    }
}
