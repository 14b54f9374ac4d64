/*
 * A TextView that switches between a short and a tall height by changing its maximum line count,
 * and reports where a label can sit after its last visible line. currentLines holds the active
 * limit, and every call to setMaxLines sets expandedState from it, so toggle and setCurrentLines
 * keep the two in step. A parent measures this view first and then calls hasOverflow and
 * getLastLinePosition, both of which read the Layout that the measure produced.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.iReaderFree.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ExpandableTextView extends TextView {

    // 默认3行
    public static int collapsedLines = 3;

    // 展开时最多20行
    public static int expandedLines = 20;

    private Paint expandPaint;

    private Paint ellipsisPaint;

    private int gapWidth;

    // 展开文字的字体大小
    private int expandTextSize;

    private boolean expandable = true;

    /**
     * Copied from collapsedLines when the view is created; later changes to the static do not
     * reach existing views.
     */
    private int currentLines = collapsedLines;

    /**
     * Normally true only while currentLines equals expandedLines; setExpandedState can override it
     * until the next setMaxLines call.
     */
    private boolean expandedState = false;

    private String expandText;

    private String collapseText;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Both sizes are converted from dp to pixels once here, so they scale with screen density.
        gapWidth = Util.dipToPixel2(context, 5);

        expandTextSize = Util.dipToPixel2(context, 13);

        setMaxLines(currentLines);

        expandPaint = new Paint();
        expandPaint.setAntiAlias(true);

        expandPaint.setTextSize(expandTextSize);
        expandPaint.setColor(
                APP.getResources().getColor(R.color.booklist_detail_tag_border));

        ellipsisPaint = new Paint();
        ellipsisPaint.setAntiAlias(true);

        ellipsisPaint.setTextSize(expandTextSize);
        ellipsisPaint.setColor(
                APP.getResources().getColor(R.color.booklist_detail_bookname));

        expandText = APP.getString(R.string.booklist_all_sum);
        collapseText = APP.getString(R.string.menu_close);
    }

    public void setExpandable(boolean expand) {
        expandable = expand;
    }

    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Returns {x, y} for a label of the given width: at the end of the last visible line if it
     * fits, otherwise at the start of the next row. For example, with a measured width of 600, a
     * last line ending at 450 and a width of 100, 150 > 100, so x = 450 and y = that line's top
     * minus 1.5dp; with a width of 200 it falls to x = 0. It returns {0, 0} while there is no
     * layout yet.
     */
    public float[] getLastLinePosition(final int width) {

        float[] point = new float[2];

        int lines = getLineCount();

        // When collapsed, the last visible line is capped at collapsedLines, so 7 laid-out lines
        // collapsed to 3 use line index 2.
        lines = expandedState || lines <= collapsedLines ? lines : collapsedLines;

        Layout layout = getLayout();

        if (layout != null) {
            float lastLineRight = layout.getLineRight(lines - 1);
            if (getMeasuredWidth() - lastLineRight > width) {
                point[0] = lastLineRight;
                point[1] = layout.getLineTop(lines - 1) - Util.dipToPixel3(getContext(), 1.5f);
            } else {
                point[0] = 0;
                // The top of line `lines` is the bottom of the last used line, so the label starts
                // a fresh row below the text.
                point[1] = layout.getLineTop(lines);
            }
        }

        return point;
    }

    /**
     * Any limit other than collapsedLines, including one set through setCurrentLines, counts as
     * expanded, so toggle collapses it.
     */
    public void toggle() {
        if (currentLines == collapsedLines) {
            currentLines = expandedLines;
            setMaxLines(currentLines);
        } else {
            currentLines = collapsedLines;
            setMaxLines(currentLines);
        }
    }

    public void setCurrentLines(int currentLines) {
        this.currentLines = currentLines;
        setMaxLines(this.currentLines);
    }

    public void setExpandedState(boolean expandedState) {
        this.expandedState = expandedState;
    }

    public boolean isExpandedState() {
        return expandedState;
    }

    /**
     * Needs a Layout, so call it after measure. Overflow means the last laid-out line ends before
     * the text does; for example, 200 characters whose third line ends at offset 150 return true.
     */
    public boolean hasOverflow() {
        //根据lineend判断是否有ellipsize
        int lines = getLineCount();
        Layout layout = getLayout();
        int lineEndIndex = layout.getLineEnd(lines - 1);
        String text = getText().toString();
        return lineEndIndex < text.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Every change to the line limit passes through here, so expandedState follows whether the
        // current limit is expandedLines.
        expandedState =  currentLines == expandedLines;
    }

}
