/*
 * View that shows bookmark bubble text, wrapping it into lines no wider than maxWidth. The
 * constructor builds the lines and computes mWidth and mHeight once. onMeasure reports that size,
 * and onDraw draws each line in turn.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class TaggingView extends View {
    private ArrayList<String> lines;
    private Paint.FontMetricsInt fontMetrics;
    private int lineHeight;
    private String text;
    private Paint paint;
    private int maxWidth;
    private int lineWidth;
    public int mWidth;
    public int mHeight;
    /*
     * 书签气泡中的文字，超出最大宽度时折行显示
     */
    public TaggingView(Context context, String text, int maxWidth) {
        super(context);
        if (!TextUtils.isEmpty(text))
            this.text = text.replaceAll("\\\\n", " ");
        this.maxWidth = maxWidth;
        layoutText(context);
    }

    private void layoutText(Context context) {
        if (!TextUtils.isEmpty(text)) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.item_line_right_text));
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            int fontSize = context.getResources().getDimensionPixelSize(R.dimen.aliquot_text_size);
            paint.setTextSize(fontSize);
            int length = new StringBuilder(text).length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            fontMetrics = paint.getFontMetricsInt();
            // One line's height runs from the font's lowest bottom to its highest top.
            lineHeight = fontMetrics.bottom - fontMetrics.top;
            lines = new ArrayList<String>();
            StringBuilder builder = new StringBuilder();
            float totalWidth = 0f;

            for (int i = 0; i < length; i++) {
                // Greedy wrap: with a limit of 100 and characters 30 wide, 3 fit on a line (90),
                // since a fourth would make 120. Seven characters give lines of 3, 3 and 1. A
                // single character wider than the limit still gets its own line, because the line
                // is empty when it is tried.
                if (builder.length() > 0 && widths[i] + totalWidth > maxWidth) {   //如果当前行的文字宽度 + 当前字符宽度大于最大宽度
                    // Undoing the loop's increment makes the next pass retry this character on the
                    // new line.
                    i--;    //当前字符现移至新行首字符，因此需要回溯索引
                    String value = builder.toString();
                    lines.add(value);  //记录本行字符串
                    builder.setLength(0);
                    totalWidth = 0f;   //清空当前行宽度
                } else {
                    builder.append(text.charAt(i));
                    totalWidth += widths[i];
                }
                if (mWidth < totalWidth)
                    mWidth = (int) totalWidth;
            }

            if (builder.length() > 0) {
                String value = builder.toString();
                lines.add(value);
            }

            // mHeight is the line count times lineHeight. With empty text nothing is built, and
            // both sizes stay 0.
            int size = lines == null ? 0 : lines.size();  //按行数计算气泡的高度
            mHeight = size * lineHeight;
        }
    }

    public int getTriangleHeight() {
        // Returns mHeight, the total height of the wrapped text.
        return mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lines == null || lines.isEmpty()) {
            //单行显示
            canvas.drawText(text, 0, 0, paint);
        } else {
            //多行显示
            int size = lines == null ? 0 : lines.size();
            int top = 0;

            for (int i = 0; i < size; i++) {
                // The baseline sits at top minus fontMetrics.top, which is negative, so each
                // line's glyph tops start at top.
                canvas.drawText(lines.get(i), 0, top - fontMetrics.top, paint);
                top += lineHeight;
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, then its result is replaced with the text-based size,
        // whatever the parent allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量当前view的大小
        setMeasuredDimension(mWidth, mHeight);
    }
}
