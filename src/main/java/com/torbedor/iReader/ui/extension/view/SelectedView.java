/*
 * Draws a bookshelf-style tile in layers: an optional frame bitmap, then a source bitmap stretched
 * into bounds, then a wrapped and ellipsized title, then a check icon when selected. When no valid
 * source bitmap is set, a filled rectangle and a placeholder bitmap take its place. init reads
 * styled attributes and loads the icon, frame and placeholder, and it derives padding from the
 * icon size. onMeasure turns that padding into bounds and the frame rectangle, so bounds is null
 * until the view has been measured. setFont prepares the TextPaint and textTop that drawText uses,
 * setPressed swaps a color filter on the shared paint, and getDrawBitmap renders an unselected,
 * unpressed snapshot cropped to bounds.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.ui.BookshelfLayout;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import app.core.BitmapUtil;
import com.vellelor.iReaderFree.R;
import resources.AppResourceIds;

public class SelectedView extends ImageView {
    /**
     * Area the source image is stretched into: the measured size inset on each side by icon
     * padding plus backgroundOffset, rebuilt on every onMeasure.
     */
    private Rect bounds;
    private Paint paint;
    private Rect srcRect;
    private Bitmap srcBitmap;

    private Bitmap selectedBitmap;
    private Rect selectedBitmapRect;
    // 边框
    private Rect backgroundRect;
    private Rect backgroundSrcRect;
    private Bitmap backgroundBitmap;
    private int backgroundOffset = 0;    // 背景比bounds多出来的部分
    private int selectedGravity;
    /**
     * A quarter of the check icon's width (and height for Y) when default padding is on, otherwise
     * 0; the check icon overhangs bounds by this amount.
     */
    private int bitmapPaddingX;
    private int bitmapPaddingY;
    private int textSize;
    private int textPadding;
    /**
     * Baseline of the first title line, set by setFont and increased by setNameTopPadding.
     */
    private int textTop;
    private Bitmap defaultBitmap;
    private TextPaint textPaint;

    private boolean selected;
    private String text;
    private int textMaxWidth;
    /**
     * Applied to paint only while the view is pressed.
     */
    private ColorMatrixColorFilter colorFilter;
    /**
     * Gates drawing of the frame bitmap; init turns it on when the check icon loaded.
     */
    private boolean drawDefaultBG;

    private final void createColorFilter() {
        ColorMatrix cm = new ColorMatrix();
        // The 4x5 row-major matrix scales red, green and blue by 0.8 each and adds a small
        // constant to each, while the alpha row passes alpha through unchanged.
        cm.set(new float[]{0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0, 0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0});
        colorFilter = new ColorMatrixColorFilter(cm);
    }

    public void disableDrawDefaultBG() {
        drawDefaultBG = false;
    }

    public void enableDrawDefaultBG() {
        drawDefaultBG = true;
    }

    /**
     * Reads three styled attributes by index: 0 enables the check icon, 1 gives the frame bitmap
     * id, and 2 says whether to derive padding (true when unset). If reading throws, all three
     * keep their initial values, so there is no icon, no frame and no padding.
     */
    @SuppressLint("RtlHardcoded")
    private void init(Context context, AttributeSet attrs, int defStyle) {

        drawDefaultBG = false;
        int selectedId = 0;
        int backgroundId = 0;
        boolean defaultPadding = false;
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.SelectedView, defStyle, 0);
            {
                selectedId = array.getResourceId(0, 0);
                backgroundId = array.getResourceId(1, 0);
                defaultPadding = array.getBoolean(2, true);

            }
            array.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (selectedId != 0) {
            // A nonzero id only switches the icon on; the bitmap itself always comes from the
            // themed check drawable, cast to BitmapDrawable.
            selectedBitmap = ((BitmapDrawable) ThemeManager.getInstance().getDrawable(R.drawable.selected_view_check)).getBitmap();
        }
        if (backgroundId != 0) {
            backgroundBitmap = VolleyLoader.getInstance().get(getContext(), backgroundId);
        }
        if (selectedBitmap != null) {
            drawDefaultBG = true;
        }

        // Zero-size rect when there is no icon, so the padding derived below is 0.
        selectedBitmapRect = new Rect(0, 0, selectedBitmap == null ? 0 : selectedBitmap.getWidth(), selectedBitmap == null ? 0 : selectedBitmap.getHeight());
        selectedGravity = Gravity.RIGHT | Gravity.BOTTOM;

        if (defaultPadding) {
            // Shifting right by 2 divides by 4: a 40x40 icon gives 10 px of padding on each axis.
            bitmapPaddingX = selectedBitmapRect.width() >> 2;
            bitmapPaddingY = selectedBitmapRect.height() >> 2;
        }
        defaultBitmap = VolleyLoader.getInstance().get(context, R.drawable.selected_view_default);

        createColorFilter();
    }

    /**
     * By default (the preset RIGHT|BOTTOM or any unmatched value), the icon's bottom-right corner
     * sits padding pixels past the bottom-right corner of bounds. Example: bounds.right 200, icon
     * 40 wide and padding 10 give offsetX 170, so the icon spans 170 to 210. The switch compares
     * the whole gravity value, so combinations carrying extra flags fall back to bottom-right.
     */
    @SuppressLint({"RtlHardcoded"})
    private void drawSelectedIcon(Canvas canvas) {
        if (selected && !BitmapUtil.isInvalid(selectedBitmap)) {
            int offsetX = bounds.right - selectedBitmapRect.right + bitmapPaddingX;
            int offsetY = bounds.bottom - selectedBitmapRect.bottom + bitmapPaddingY;
            switch (selectedGravity) {
                case Gravity.TOP | Gravity.LEFT:
                    offsetX = bounds.left - bitmapPaddingX;
                    offsetY = bounds.top - bitmapPaddingY;
                    break;
                case Gravity.TOP | Gravity.RIGHT:
                    offsetY = bounds.top - bitmapPaddingY;
                    break;
                default:
                    break;
            }
            canvas.drawBitmap(selectedBitmap, offsetX, offsetY, null);
        }
    }

    /**
     * Wraps the title into lines no wider than textMaxWidth, starting at baseline textTop and
     * moving down one font height per line. breakPoint holds the last index just after a space
     * where a line may end, and a character above 0xFF clears it, so such text may break at any
     * character. When a line overflows and no further line fits above bottom, its last characters
     * become two dots and drawing stops.
     */
    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            int curTop = 0;
            int curLeft = 0;
            textMaxWidth = bounds.width() - (textPadding * 5 / 3);
            int index = 0;
            StringBuilder sbText = new StringBuilder(this.text);
            int textlen = sbText.length();
            float widths[] = new float[textlen];
            textPaint.getTextWidths(text, widths);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int count = widths.length;
            int breakPoint = -1;
            char c;
            float totalWidth = 0;
            curTop = textTop;
            curLeft = bounds.left + textPadding;

            // Baselines must stay under this limit: bounds.bottom 300, textTop 40 and fontHeight
            // 20 give 220.
            int bottom = bounds.bottom - textTop - fontHeight * 2;
            int lineHead = 0;
            while (index < count && curTop < bottom) {
                c = sbText.charAt(index);
                totalWidth += widths[index];
                int nextBreakPoint;
                // Overflow: end this line either with an ellipsis when no further line fits, or at
                // the last break point, then continue measuring from there.
                if (totalWidth > textMaxWidth) {
                    if (curTop + fontHeight > bottom) {
                        // Drop the overflowing character when more than half of it sticks out:
                        // with a limit of 100, a running width of 108 and a 12 px character, 8 > 6
                        // drops it, while a 4 px overshoot keeps it.
                        if (totalWidth - textMaxWidth > widths[index] / 2) { // consider half width shift
                            index--;
                        }
                        breakPoint = index + 1;
                        // got break point, draw text
                        sbText.setCharAt(index, '.');
                        // When the second dot would fall at or past the end of the text, it is
                        // appended instead of overwritten.
                        if (textlen < breakPoint + 1) {
                            sbText.append('.');
                        } else {
                            sbText.setCharAt(breakPoint, '.');
                        }
                        canvas.drawText(sbText, lineHead, breakPoint + 1, curLeft, curTop, textPaint);
                    } else {
                        // find logic break point
                        if (c == ' ' || breakPoint < 0) {   // English word end or can't find breakPoint, break directly
                            canvas.drawText(sbText, lineHead, index, curLeft, curTop, textPaint);
                            breakPoint = index;
                        } else {
                            // backtrack to breakPoint, draw text
                            if (breakPoint > lineHead) {
                                canvas.drawText(sbText, lineHead, breakPoint, curLeft, curTop, textPaint);
                            } else {
                                breakPoint = lineHead;
                                c = sbText.charAt(breakPoint);
                            }
                        }
                    }

                    curTop += fontHeight;
                    // Together with the increment below, scanning resumes at breakPoint, so the
                    // character after the line end is measured again on the new line.
                    index = breakPoint - 1; // index shift back
                    nextBreakPoint = -1;
                    totalWidth = 0;
                    lineHead = breakPoint;
                } else {
                    // No overflow: keep the current break point unless this character sets or
                    // clears one.
                    nextBreakPoint = breakPoint;
                }
                // A space allows a break right after it.
                if (c == ' ') {
                    nextBreakPoint = index + 1;
                } else if (c > 0xFF) {
                    // any character bigger than 0xFF means word break
                    nextBreakPoint = -1;
                }
                index++;
                breakPoint = nextBreakPoint;
            }

            // Draws the tail that never overflowed, provided its baseline is still above bottom.
            if (lineHead < index) {
                // draw remain text
                if (curTop < bottom) {
                    canvas.drawText(sbText, lineHead, index, curLeft, curTop, textPaint);
                }
            }
        }
    }

    /**
     * All constructors reach this one, so init runs once per instance; paint is created only after
     * init.
     */
    public SelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context) {
        this(context, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * Paints its own layers without calling super.draw. The order sets the stacking: frame, then
     * image or placeholder, then title, with the check icon on top. The frame is skipped unless
     * drawDefaultBG is set.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        if (!BitmapUtil.isInvalid(backgroundBitmap)) {
            if (drawDefaultBG) {
                canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundRect, null);
            }
        }
        if (!BitmapUtil.isInvalid(srcBitmap)) {
            canvas.drawBitmap(srcBitmap, srcRect, bounds, paint);
        } else {
            // Without a valid source image, bounds is filled with the frame color and the
            // placeholder bitmap is stretched over it.
            paint.setColor(getResources().getColor(R.color.selected_view_frame));
            canvas.drawRect(bounds, paint);
            if (defaultBitmap != null) {
                canvas.drawBitmap(defaultBitmap, null, bounds, null);
            }

        }
        drawText(canvas);
        drawSelectedIcon(canvas);
    }

    /**
     * When a frame bitmap exists, bounds is inset by a further 5 px per side so the frame, drawn 5
     * px larger than bounds, still fits. Example: width 200 and padding 10 give bounds from 15 to
     * 185 and the frame from 10 to 190.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundOffset = 5;
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
        bounds = new Rect(bitmapPaddingX + backgroundOffset, bitmapPaddingY + backgroundOffset, MeasureSpec.getSize(widthSpec) - (bitmapPaddingX + backgroundOffset), MeasureSpec.getSize(heightSpec) - ((bitmapPaddingY + backgroundOffset)));
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundRect = new Rect(bounds.left - backgroundOffset, bounds.top - backgroundOffset, bounds.right + backgroundOffset, bounds.bottom + backgroundOffset);
        }
    }

    public void setSrcBitmap(Bitmap bitmap) {
        // A fresh paint also drops any pressed color filter. srcRect keeps its old value for an
        // invalid bitmap, but draw then takes the placeholder path.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        srcBitmap = bitmap;
        if (!BitmapUtil.isInvalid(srcBitmap)) {
            srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * Only stores the flag; no redraw is requested here.
     */
    public void changeSelectedStatus(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Size and padding come from shared BookshelfLayout values, and color 0 selects the theme
     * title color. textTop is recomputed here, so setNameTopPadding only lasts if it is called
     * after this. With empty text nothing else changes and drawText draws nothing.
     */
    public void setFont(String text, int textColor) {
        this.text = text;
        if (!TextUtils.isEmpty(this.text)) {
            textSize = BookshelfLayout.nameTextSize;
            textPadding = BookshelfLayout.namePadding;
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor == 0 ? getResources().getColor(R.color.title_text) : textColor);
            textPaint.setTextSize(textSize);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            textTop = fontHeight + bitmapPaddingY * 2;
        }
    }

    public void setNameTopPadding(int padding) {
        textTop += padding;
    }

    public void setSelectedGravity(int gravity) {
        selectedGravity = gravity;
    }

    /**
     * Crops the drawing cache by trimming bounds.left and bounds.top from both sides: a 200x300
     * cache with left and top of 15 gives a 170x270 bitmap starting at (15,15). The cache bitmap
     * is recycled after cropping. selected stays false afterwards, and the pressed filter is
     * removed through setPressed.
     */
    public Bitmap getDrawBitmap() {
        selected = false;   // 截图不需要选中状态
        setPressed(false);  // 截图不需要压下状态
        invalidate();       // 强制重绘为非压下状态
        setDrawingCacheEnabled(true);
        Bitmap bitmap = getDrawingCache();
        int top = bounds.top;
        int left = bounds.left;
        int right = bitmap.getWidth() - (bounds.left << 1);
        int bottom = bitmap.getHeight() - (bounds.top << 1);
        Bitmap crop = Bitmap.createBitmap(bitmap, left, top, right, bottom);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setDrawingCacheEnabled(false);
        return crop;
    }

    /**
     * Swaps the color filter on the shared paint so the next draw tints the image while pressed.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            paint.setColorFilter(colorFilter);
        } else {
            paint.setColorFilter(null);
        }
        postInvalidate();
    }
}
