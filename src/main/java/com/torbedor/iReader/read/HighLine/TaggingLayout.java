/*
 * Linear layout drawn as a speech bubble: a nine-patch box plus a small arrow bitmap above or
 * below it. setTriangle gives the arrow's x offset and side before drawing. onDraw shrinks the box
 * by the arrow height on that side, keeps the arrow inside the margins and draws it. setPadding
 * keeps content clear of the arrow.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import app.core.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class TaggingLayout extends LinearLayout {
    private Bitmap topArrow;
    private Bitmap bottomArrow;
    private NinePatch background;
    private Rect bounds;
    private int triangleWidth;
    private int triangleHeight;
    private int arrowMargin;
    private int arrowOffset;
    private boolean arrowBelow;

    public TaggingLayout(Context context) {
        super(context);
        initResources(context);
    }

    private void initResources(Context context) {
        bottomArrow = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging_arrow_bottom);
        topArrow = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging_arrow_top);
        Bitmap func_box_bg = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging_func_box_bg);
        byte[] chunk = func_box_bg.getNinePatchChunk();
        bounds = new Rect();
        background = new NinePatch(func_box_bg, chunk, null);
        arrowMargin = Util.dipToPixel(context, 10);
        triangleWidth = bottomArrow.getWidth();
        triangleHeight = bottomArrow.getHeight();
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);

        if (!arrowBelow)
            bounds.top += triangleHeight;     //剔除箭头的高度
        else
            bounds.bottom -= triangleHeight;

        background.draw(canvas, bounds);
        super.onDraw(canvas);
        int width = bounds.width();

        // Clamp example: width 300, margin 30, arrow 20 wide and offset 290 give 310, which
        // exceeds 270, so the offset becomes 250. A negative offset is moved to the margin.
        if (arrowOffset + bottomArrow.getWidth() > width - arrowMargin)
            arrowOffset = width - arrowMargin - bottomArrow.getWidth();
        else if (arrowOffset < 0)
            arrowOffset = arrowMargin;

        // The bottom arrow starts 4 pixels inside the box and the top arrow ends 3 pixels inside
        // it, so the arrow overlaps the box edge.
        if (arrowBelow)
            canvas.drawBitmap(bottomArrow, arrowOffset, bounds.bottom - 4,
                    null);
        else
            canvas.drawBitmap(topArrow, arrowOffset, bounds.top - triangleHeight + 3, null);
    }

    /**
     * After this, onDraw must not run again, since it draws both arrow bitmaps.
     */
    public void recycle() {
        if (!BitmapUtil.isRecycled(bottomArrow)) {
            bottomArrow.recycle();
        }
        if (!BitmapUtil.isRecycled(topArrow)) {
            topArrow.recycle();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The padding on the arrow side is rebuilt from the opposite side plus the arrow height.
        // setPadding(8,8,8,8) with a 12-pixel arrow above gives a top padding of 20.
        if (!arrowBelow)
            top = bottom + triangleHeight;
        else
            bottom = top + triangleHeight;

        super.setPadding(left, top, right, bottom);
    }


    public void setTriangle(int offset, boolean below) {
        arrowOffset = offset;
        arrowBelow = below;
    }
}
