package com.torbedor.iReader.ui.view;

import android.graphics.drawable.GradientDrawable;

/**
 * Title bar background of the skins: a vertical gradient from the start color through the middle
 * color to the end color.
 */
public class ThemeGradientDrawable extends GradientDrawable {

    public ThemeGradientDrawable(int startColor, int centerColor, int endColor) {
        super(Orientation.TOP_BOTTOM, new int[]{startColor, centerColor, endColor});
    }
}
