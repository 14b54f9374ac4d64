package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button that shows its pressed state by filtering its image through a color matrix.
 */
public class ImageViewSelector extends ImageView {

    private ColorMatrixColorFilter mPressedFilter;

    public ImageViewSelector(Context context) {
        this(context, null);
    }

    public ImageViewSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setColorMatrix(ColorMatrix matrix) {
        mPressedFilter = matrix == null ? null : new ColorMatrixColorFilter(matrix);
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mPressedFilter != null) {
            setColorFilter(isPressed() ? mPressedFilter : null);
        }
    }
}
