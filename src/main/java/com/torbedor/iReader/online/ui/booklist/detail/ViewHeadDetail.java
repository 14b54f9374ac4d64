/*
 * An image view that draws a header from up to five book covers. Index 4 is a background that
 * fills the whole view, and indexes 0–3 form an overlapping row of covers whose sizes init derives
 * from the screen width. setCover stores a cover and restarts ProgressAnimation, which moves
 * animProgress from 0 to 1. Each cover is drawn with opacity animProgress + alphas[i], capped at
 * fully opaque, so covers fade in one after another. setScrollOffset shifts the row horizontally,
 * and reset clears all covers, labels and fades.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.iReaderFree.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ViewHeadDetail extends AppCompatImageView {

    /**
     * The margin on each side of the cover row, computed once from the application context.
     */
    private static final int edgePadding = Util.dipToPixel2(APP.getAppContext(), 20);

    private ProgressAnimation animation = new ProgressAnimation();
    private float animProgress;

    /**
     * One fade offset for each cover index 0–4. A value of -1 means no cover has arrived, which
     * keeps the sum below 1 while animProgress is below 2.
     */
    private float[] alphas = new float[]{-1, -1, -1, -1, -1};
    private Rect clipRect;

    /**
     * The width between the margins, divided into 4.125 units; for example, a 1080px screen with
     * 60px margins gives (1080 - 120) / 4.125 ≈ 232.7.
     */
    private float baseUnit;

    private Map<Integer, String> labels = new HashMap<Integer, String>();

    /**
     * Also the measured height of the view; every cover's vertical offset is measured so that its
     * bottom lands on this line.
     */
    public float contentHeight;

    private float screenWidth;

    private float coverWidth;

    private float coverHeight;

    private BitmapDrawable fifthCover;

    private BitmapDrawable firstCover;

    private float firstCoverOffsetY;

    private BitmapDrawable secondCover;

    private float secondCoverHeight;

    private float secondCoverOffsetX;

    private float secondCoverOffsetY;

    private BitmapDrawable thirdCover;

    private float thirdCoverWidth;

    private float thirdCoverHeight;

    private float thirdCoverOffsetY;

    private BitmapDrawable fourthCover;

    private float fourthCoverWidth;

    private float fourthCoverHeight;

    private float fourthCoverOffsetY;

    private Bitmap hintBitmap;

    private float hintX;

    private float gapSpacing;

    private float smallGap;

    private Paint overlayPaint;

    private int scrollX;

    public ViewHeadDetail(Context context) {
        super(context);
        init(context);
    }

    public ViewHeadDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHeadDetail(Context context, AttributeSet attrs, int defStrForAttr) {
        super(context, attrs, defStrForAttr);
        init(context);
    }

    private void init(Context context) {
        overlayPaint = new Paint();
        screenWidth = DeviceInfor.DisplayWidth();

        baseUnit = (screenWidth - (edgePadding << 1)) / 4.125f;

        coverWidth = baseUnit * 1.125f;
        thirdCoverWidth = coverWidth;
        coverHeight = coverWidth * 1.33f;
        thirdCoverHeight = coverHeight;

        gapSpacing = baseUnit * 44 / 160;
        smallGap = gapSpacing * 5 /11;
        fourthCoverWidth = coverWidth * 1.16f;
        secondCoverOffsetX = fourthCoverWidth;
        fourthCoverHeight = coverHeight * 1.16f;
        secondCoverHeight = fourthCoverHeight;

        // The tallest covers are 6/8.5 of the content height, leaving room above them. The offsets
        // below align the short covers (first, third) and the tall covers (second, fourth) on
        // their bottoms.
        contentHeight = fourthCoverHeight * 8.5f / 6;
        thirdCoverOffsetY = contentHeight - thirdCoverHeight;
        firstCoverOffsetY = thirdCoverOffsetY;
        secondCoverOffsetY = contentHeight - fourthCoverHeight;
        fourthCoverOffsetY = secondCoverOffsetY;

        // The placeholder drawn while the background cover has not finished fading in; hintX
        // centres it horizontally.
        hintBitmap = VolleyLoader.getInstance().get(context, R.drawable.vector_nocover);
        if (hintBitmap != null) {
            hintX = (screenWidth - hintBitmap.getWidth()) / 2.0f;
        }

    }

    public void reset() {
        fifthCover = null;
        firstCover = null;
        secondCover = null;
        thirdCover = null;
        fourthCover = null;
        Arrays.fill(alphas, -1);
        // With animProgress at 1 and every offset at -1, each sum is 0, so nothing is drawn except
        // the placeholder.
        animProgress = 1;
        scrollX = 0;
        labels.clear();
        invalidate();
    }

    /**
     * Moves every cover and the content height by the same amount. onMeasure reads contentHeight,
     * so the new height applies at the next measure.
     */
    public void shiftOffsets(int shiftOffset) {
        firstCoverOffsetY += shiftOffset;
        secondCoverOffsetY += shiftOffset;
        thirdCoverOffsetY += shiftOffset;
        fourthCoverOffsetY += shiftOffset;
        contentHeight += shiftOffset;
    }

    /**
     * index must be 0 to 4, because animateCover reads alphas at that index.
     */
    public void setCover(int index, BitmapDrawable cover) {
        switch (index) {
            case 0:
                firstCover = cover;
                break;
            case 1:
                secondCover = cover;
                break;
            case 2:
                thirdCover = cover;
                break;
            case 3:
                fourthCover = cover;
                break;
            case 4:
                fifthCover = cover;
                break;
            default:
                break;
        }

        animateCover(animation, index);
    }

    public void setLabel(int index, String name) {
        labels.put(index, name);
    }

    /**
     * Covers still fading keep the opacity they reached, because the current progress is folded
     * into their offset before the animation restarts at 0. For example, if cover 1 arrives while
     * cover 0 is at 0.4, alphas[0] becomes 0.4 and alphas[1] becomes 0. An offset already at 1 or
     * more is left alone, so a finished cover set again stays opaque.
     */
    public void animateCover(Animation backAnim, int coverCount) {
        for (int i = 0; i < alphas.length; i++) {
            if (alphas[i] != -1 && alphas[i] < 1) {
                alphas[i] += animProgress;
            }
        }

        if (alphas[coverCount] < 1) {
            alphas[coverCount] = 0;
        }

        super.startAnimation(backAnim);
    }

    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Scrolls so the first one, two or three covers are centred as a group; other values leave
     * scrollX unchanged. For 1, the first cover's left edge lands at (screenWidth - coverWidth) /
     * 2 once onDraw adds edgePadding back.
     */
    public void setScrollOffset(int centerCoverIndex) {
        switch (centerCoverIndex) {
            case 1:
                scrollX = (int) ((screenWidth - coverWidth) / 2.0f - edgePadding);
                break;
            case 2:
                scrollX = (int) ((screenWidth - coverWidth - secondCoverOffsetX + gapSpacing) / 2.0f - edgePadding);
                break;
            case 3:
                scrollX = (int) ((screenWidth - coverWidth - secondCoverOffsetX - thirdCoverWidth + smallGap + gapSpacing) / 2.0f - edgePadding);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty string for positions without a label.
     */
    public String getLabel(int position) {
        return labels.containsKey(position) ? labels.get(position) : "";
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // While the background is less than fully faded in, the view is filled with a solid colour
        // and the placeholder is drawn with its bottom half its own height above contentHeight.
        if (hintBitmap != null && animProgress + alphas[4] < 1) {
            overlayPaint.setARGB(255, 238, 110, 89);
            canvas.drawRect(clipRect, overlayPaint);

            canvas.drawBitmap(hintBitmap, hintX, contentHeight - hintBitmap.getHeight() * 3  / 2, overlayPaint);
        }

        // The background is drawn before the canvas is translated, so it fills the view and does
        // not scroll.
        if (fifthCover != null) {
            if (animProgress + alphas[4] > 1) {
                fifthCover.setAlpha(255);
            } else {
                fifthCover.setAlpha((int) ((animProgress + alphas[4]) * 255));
            }

            fifthCover.setBounds(0, 0, getWidth(), getHeight());
            fifthCover.draw(canvas);
        }

        // Every cover is shifted by the margin plus the scroll offset.
        canvas.translate(edgePadding + scrollX, 0);
        canvas.save();

        // Covers are drawn from fourth to first, so each earlier cover overlaps the one after it
        // and the first sits on top.
        if (fourthCover != null) {
            canvas.save();
            // Places the fourth cover after the first three, pulled left by one small gap and two
            // regular gaps so that it overlaps them.
            canvas.translate(coverWidth + secondCoverOffsetX + thirdCoverWidth - smallGap - 2 * gapSpacing, fourthCoverOffsetY);

            fourthCover.setBounds(0, 0, (int) fourthCoverWidth, (int) fourthCoverHeight);

            if (animProgress + alphas[3] > 1) {
                fourthCover.setAlpha(255);
            } else {
                fourthCover.setAlpha((int) ((animProgress + alphas[3]) * 255));
            }

            fourthCover.draw(canvas);

            canvas.restore();
        }

        if (thirdCover != null) {
            canvas.save();
            canvas.translate(coverWidth + secondCoverOffsetX - smallGap - gapSpacing, thirdCoverOffsetY);

            thirdCover.setBounds(0, 0, (int) thirdCoverWidth, (int) thirdCoverHeight);

            if (animProgress + alphas[2] > 1) {
                thirdCover.setAlpha(255);
            } else {
                thirdCover.setAlpha((int) ((animProgress + alphas[2]) * 255));
            }
            thirdCover.draw(canvas);

            canvas.restore();
        }

        if (secondCover != null) {
            canvas.save();
            canvas.translate(coverWidth - gapSpacing, secondCoverOffsetY);

            // The second cover uses the enlarged width, which secondCoverOffsetX holds.
            secondCover.setBounds(0, 0, (int) secondCoverOffsetX, (int) secondCoverHeight);
            if (animProgress + alphas[1] > 1) {
                secondCover.setAlpha(255);
            } else {
                secondCover.setAlpha((int) ((animProgress + alphas[1]) * 255));
            }

            secondCover.draw(canvas);

            canvas.restore();
        }

        if (firstCover != null) {

            canvas.save();

            canvas.translate(0, firstCoverOffsetY);

            firstCover.setBounds(0, 0, (int) coverWidth, (int) coverHeight);
            if (animProgress + alphas[0] > 1) {
                firstCover.setAlpha(255);
            } else {
                firstCover.setAlpha((int) ((animProgress + alphas[0]) * 255));
            }

            firstCover.draw(canvas);

            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: always screen width by contentHeight.
        setMeasuredDimension((int) screenWidth, (int) (contentHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // The rectangle filled behind the placeholder, rebuilt to the full view size on every size
        // change.
        clipRect = new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Transforms nothing; it only feeds interpolatedTime into animProgress and redraws, with a
     * fixed duration of 500 ms.
     */
    private class ProgressAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            animProgress = interpolatedTime;
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(500);
        }
    }

}
