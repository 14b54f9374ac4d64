/*
 * Draws two strings on one line as "first / second", centred across the screen width from
 * DeviceInfor rather than the view's own width. initPaints builds two paints of the same 14sp size
 * that differ only in colour. setTexts measures the strings and stores the x positions and
 * baseline that onDraw then uses, so setTexts has to run before drawing.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class PagerTextView extends View {

    private static final String SEPARATOR = " / ";
    private static final int TEXT_SIZE_SP = 14;
    private Paint firstPaint;
    private Paint secondPaint;
    private String[] texts;

    private int screenWidth;
    private float ascent;
    private float textWidth;
    private float startX;
    private float secondX;

    public PagerTextView(Context context) {
        super(context);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Holds two null entries until setTexts supplies the real strings.
        texts = new String[2];
        screenWidth = DeviceInfor.DisplayWidth();
        firstPaint = new Paint();
        firstPaint.setAntiAlias(true);
        firstPaint.setStyle(Paint.Style.FILL);
        firstPaint.setColor(getResources().getColor(R.color.item_line_left_text));
        firstPaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));
        secondPaint = new Paint();
        secondPaint.setAntiAlias(true);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setColor(getResources().getColor(R.color.title_text));
        secondPaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));

    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        // Both parts are measured with firstPaint, which matches secondPaint only because both use
        // the same text size. Example: screen 1080, whole width 200 and first part 80 give startX
        // 440 and secondX 520.
        textWidth = firstPaint.measureText(this.texts[0] + SEPARATOR + this.texts[1]);
        startX = (screenWidth - textWidth) / 2;
        secondX = startX + firstPaint.measureText(this.texts[0]);
        ascent = firstPaint.ascent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so y = -ascent places the tops of the glyphs at the view's top edge.
        canvas.drawText(texts[0], startX, -ascent, firstPaint);
        canvas.drawText(SEPARATOR + texts[1], secondX, -ascent, secondPaint);
    }

}
