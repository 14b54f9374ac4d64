/*
 * Measures an image view as a box 300 dp wide and 1.16 times as tall, shrunk in repeated 15% steps
 * until it fits the sizes the parent offers. The drawable itself plays no part in the measured
 * size.
 */
package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewMultiWindow extends AppCompatImageView {

    private static final double ASPECT_RATIO = 1.16d;

    private static final int DEFAULT_SIZE_DP = 300;
    private static final double SCALE_FACTOR = 0.85;

    private int maxWidth;
    private int maxHeight;

    public ImageViewMultiWindow(Context context) {
        this(context, null);
    }

    public ImageViewMultiWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewMultiWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return dp;
    }

    /**
     * Multiplies both sides by 0.85 again and again until each fits. At density 2, a 600 × 696 px
     * box in a 500 × 500 space becomes 510 × 591, then 433 × 502, then 368 × 426.
     */
    private int[] fitToBounds(int width, int height) {
        int[] ints;
        if (width <= maxWidth && height <= maxHeight) {
            ints = new int[]{width, height};
        } else {
            ints = fitToBounds((int) (width * SCALE_FACTOR), (int) (height * SCALE_FACTOR));
        }
        return ints;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so a size of 0 shrinks the box until
        // truncation reaches 0 × 0.
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int w = dpToPx(getContext(), DEFAULT_SIZE_DP);
        final int h = (int) (w * ASPECT_RATIO);
        final int[] bounds = fitToBounds(w, h);
        setMeasuredDimension(bounds[0], bounds[1]);
    }
}
