/*
 * A TextView that paints its own stacked layout. The layout holds a bold title with the time
 * right-aligned, a subtitle with a tag badge, summary and detail lines, and a source line with
 * count between two quote icons. setContent stores the strings and clears the ellipsized flag, and
 * the next onDraw truncates each field once with "..." to fit the width. All drawing goes through
 * the TextView's own TextPaint, whose size, colour and bold flag are set again before each piece.
 * onMeasure sets a fixed height from font metrics, no matter what the content is.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * 书单列表项文字显示控件<br>
 *
 */
public class BookListItemTextView extends TextView {

    private TextPaint textPaint;
    private Paint backgroundPaint;
    private String title;
    private String subtitle;
    private String summary;
    private String detail;
    private String time;
    private String tag;
    private String source;
    private String count;
    private int lineSpacing;
    private int tagOffset;
    private int tagSize;
    private int tagPadding;
    private int tagHeight;
    private int tagTopOffset;
    private int titleSize;
    private int subtitleSize;
    private int timeSize;
    private Bitmap iconLeft;
    private Bitmap iconRight;
    private int iconGap;
    private int iconRightGap;
    private int countGap;
    private Rect timeBounds;
    private Rect subtitleBounds;
    private Rect tagBounds;
    private Rect sourceBounds;
    /**
     * Makes truncation run once for each setContent, which clears it again.
     */
    private boolean ellipsized = false;

    public BookListItemTextView(Context context) {
        super(context);
        initResources();
    }

    public BookListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public BookListItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    /**
     * Measures the width of each char at the given sp size. At the first char where the running
     * width passes range, it drops chars until the text plus "..." fits and cuts there. For
     * example, with range 100, chars 30 wide and an ellipsis 20 wide, 4 chars make 120, so two
     * chars are dropped to 60+20 and the result is 2 chars + "...".
     */
    private String ellipsize(float size, String text, int range) {
        textPaint.setTextSize(Util.sp2px(getContext(), size));
        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);
        float[] ellipsizeWidths = new float["...".length()];
        textPaint.getTextWidths("...", ellipsizeWidths);
        float contentWidth = 0.0f;
        float ellipsizeWidth = 0.0f;
        for (float width : ellipsizeWidths) {
            ellipsizeWidth +=  width;
        }
        int index = -1;
        boolean truncated = false;
        for (int i = 0;i<widths.length;i++) {
            contentWidth += widths[i];
            if (contentWidth > range) {
                truncated = true;
                while (i >= 0 && contentWidth + ellipsizeWidth > range) {
                    contentWidth -= widths[i--];
                }
                // If not even "..." fits, i reaches -1, index becomes 0 and only "..." is left.
                // Text that fits is returned unchanged.
                index = ++i;
                break;
            }
        }
        if (truncated) {
            text = text.substring(0, index) + "...";
        }
        return text;
    }

    private void initResources() {
        // Empty defaults let onDraw run before setContent is ever called.
        title = "";
        subtitle = "";
        summary = "";
        detail = "";
        time = "";
        tag = "";
        source = "";
        count = "";

        lineSpacing = Util.dipToPixel(getContext(), 6);
        tagOffset = Util.dipToPixel(getContext(), 10);
        titleSize = Util.sp2px(getContext(), 15);
        subtitleSize = Util.sp2px(getContext(), 14);
        timeSize = Util.sp2px(getContext(), 13.5f);
        tagSize = Util.sp2px(getContext(), 12);
        tagTopOffset = Util.dipToPixel(getContext(), 2);
        iconGap = Util.dipToPixel(getContext(), 5);
        tagPadding = Util.dipToPixel(getContext(), 10);
        iconRightGap = Util.dipToPixel(getContext(), 15);
        tagHeight = Util.dipToPixel(getContext(), 16);
        countGap = Util.dipToPixel(getContext(), 20);

        // The TextView's own paint, so size and colour changes here also apply when super.onDraw
        // draws.
        textPaint = getPaint();
        backgroundPaint = new Paint();

        iconLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_item_quote_left);
        iconRight = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_item_quote_right);
        timeBounds = new Rect();
        subtitleBounds = new Rect();
        tagBounds = new Rect();
        sourceBounds = new Rect();
    }

    private void ellipsizeFields() {
        if (!ellipsized) {
            ellipsized = true;
            // Summary and detail may use the full width. The title leaves room for the time plus 3
            // dp, and the subtitle leaves room for the tag plus 20 dp.
            summary = ellipsize(14, summary, getWidth());
            detail = ellipsize(14, detail, getWidth());
            textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
            Rect rect = new Rect();
            // The time is measured at 13.5 sp, the same size onDraw uses for it through timeSize.
            textPaint.getTextBounds(time, 0, time.length(), rect);
            title = ellipsize(15, title, getWidth()
                    - rect.width() - Util.dipToPixel(getContext(), 3));
            textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
            rect = new Rect();
            textPaint.getTextBounds(tag, 0, tag.length(), rect);
            subtitle = ellipsize(14, subtitle, getWidth()
                    - rect.width() - Util.dipToPixel(getContext(), 20));
        }
    }

    public void setContent(String title, String subtitle, String summary,
                           String detail, String time, String tag, String source, String count) {
        this.ellipsized = false;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.detail = detail;
        this.time = time;
        this.tag = tag;
        this.source = source;
        this.count = count;
        // postInvalidate can be called off the UI thread, and the next draw truncates the new
        // strings.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ellipsizeFields();

        textPaint.setTextSize(titleSize);
        textPaint.setColor(getResources().getColor(R.color.item_line_left_text));
        textPaint.setFakeBoldText(true);

        // Ascent is negative, so a baseline of paddingTop minus ascent puts the top of the glyphs
        // at the padding.
        canvas.drawText(title, getPaddingLeft(),
                getPaddingTop() - textPaint.ascent(), textPaint);

        // This height is negative (ascent - descent), so subtracting it moves later lines down.
        // With ascent -14 and descent 4 it is -18, which adds 18 px.
        float titleHeight = -textPaint.descent() + textPaint.ascent();

        textPaint.setTextSize(timeSize);
        textPaint.setColor(getResources().getColor(R.color.title_text));
        textPaint.setFakeBoldText(false);
        textPaint.getTextBounds(time, 0, time.length(), timeBounds);
        // Right-aligned: the x is paddingLeft + width minus the measured time width.
        canvas.drawText(time, getPaddingLeft() + getWidth() - timeBounds.width(), getPaddingTop() - textPaint.ascent(), textPaint);

        textPaint.setTextSize(subtitleSize);
        textPaint.setColor(getResources().getColor(R.color.item_line_left_text));

        textPaint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
        canvas.drawText(subtitle, getPaddingLeft(), getPaddingTop()
                - titleHeight - textPaint.ascent() + lineSpacing, textPaint);

        float subtitleHeight = -textPaint.descent() + textPaint.ascent();

        textPaint.setTextSize(tagSize);
        textPaint.setColor(getResources().getColor(R.color.red_dot));
        textPaint.getTextBounds(tag, 0, tag.length(), tagBounds);
        backgroundPaint.setColor(getResources().getColor(R.color.theme_color));
        // The badge starts tagOffset past the subtitle's measured width and reaches tagTopOffset
        // above the line's top. It is tag width plus tagPadding wide, and the tag text is inset by
        // iconGap.
        canvas.drawRect(getPaddingLeft() + subtitleBounds.width() + tagOffset,
                getPaddingTop() - titleHeight + lineSpacing - tagTopOffset,
                getPaddingLeft() + subtitleBounds.width() + tagOffset
                        + tagBounds.width() + tagPadding, getPaddingTop()
                        - titleHeight + lineSpacing + tagHeight, backgroundPaint);
        canvas.drawText(tag, getPaddingLeft() + subtitleBounds.width()
                + tagOffset + iconGap, getPaddingTop() - titleHeight
                - textPaint.ascent() + lineSpacing, textPaint);

        // The remaining lines all use subtitleSize, and each line's y adds the heights above it
        // plus one more lineSpacing.
        textPaint.setTextSize(subtitleSize);
        textPaint.setColor(getResources().getColor(R.color.title_text));
        canvas.drawText(summary, getPaddingLeft(), getPaddingTop()
                - titleHeight - subtitleHeight - textPaint.ascent()
                + lineSpacing * 2, textPaint);

        float summaryHeight = -textPaint.descent() + textPaint.ascent();

        canvas.drawText(detail, getPaddingLeft(), getPaddingTop()
                - titleHeight - subtitleHeight - summaryHeight - textPaint.ascent()
                + lineSpacing * 3, textPaint);

        float detailHeight = -textPaint.descent() + textPaint.ascent();

        // The source text starts after the left icon and iconGap.
        canvas.drawText(source, getPaddingLeft() + iconLeft.getWidth() + iconGap,
                getPaddingTop() - titleHeight - subtitleHeight - summaryHeight
                - detailHeight - textPaint.ascent() + lineSpacing * 4, textPaint);

        float sourceHeight = -textPaint.descent() + textPaint.ascent();

        textPaint.getTextBounds(source, 0, source.length(), sourceBounds);
        // With sourceHeight equal to minus the text height, y is lineTop + (textHeight -
        // iconHeight)/2, which centres the icon on the line.
        canvas.drawBitmap(iconLeft, getPaddingLeft(), getPaddingTop()
                - titleHeight - subtitleHeight - summaryHeight - detailHeight
                + lineSpacing * 4 - (sourceHeight + iconLeft.getHeight()) / 2,
                null);

        // The count goes after both icon widths, the source width and countGap.
        canvas.drawText(
                count,
                getPaddingLeft() + iconLeft.getWidth() + iconRight.getWidth()
                        + sourceBounds.width() + countGap,
                getPaddingTop() - titleHeight - subtitleHeight - summaryHeight
                        - detailHeight - textPaint.ascent() + lineSpacing
                        * 4, textPaint);

        float countHeight = -textPaint.descent() + textPaint.ascent();

        // The right icon sits iconRightGap past the source text and uses the same centring, based
        // on iconLeft's height.
        canvas.drawBitmap(iconRight, getPaddingLeft() + iconLeft.getWidth()
                + sourceBounds.width() + iconRightGap, getPaddingTop()
                - titleHeight - subtitleHeight - summaryHeight - detailHeight
                + lineSpacing * 4 - (iconLeft.getHeight() + countHeight) / 2,
                null);

        // Runs after the custom drawing, with textPaint still holding the last size and colour set
        // above.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is abs(4 × 14 sp line + 15 sp line) + 4 spacings. For lines of 19 and 20 px
        // and a spacing of 9, that is 76+20+36 = 132. The width is the spec size in every mode.
        textPaint.setTextSize(Util.sp2px(getContext(), 14));
        float subtitleMetrics = (-textPaint.descent() + textPaint.ascent());
        textPaint.setTextSize(Util.sp2px(getContext(), 15));
        int totalHeight = (int) (Math.abs(subtitleMetrics * 4
                + (-textPaint.descent() + textPaint.ascent()))
                + lineSpacing * 4);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }
}
