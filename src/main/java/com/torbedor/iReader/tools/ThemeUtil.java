/*
 * Builds theme-dependent drawables and colors from ThemeManager. When the theme's gradient flag is
 * on, the background getters return a fresh three-color ThemeGradientDrawable made from the start,
 * center and end theme colors. Otherwise they fall back to a named theme drawable. The checkbox
 * helper combines a color resolved from the activity's theme attributes with the theme accent
 * color.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.design.R;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.ThemeGradientDrawable;

public class ThemeUtil {

    /**
     * Does nothing for a null view; otherwise it applies the same drawable that getThemeBackground
     * returns.
     */
    public static void setViewBackground(View v) {
        
        if (v != null) {
            v.setBackgroundDrawable(getThemeBackground());
        }
    }

    /**
     * Under the gradient flag, each call creates a new drawable, so views never share one
     * instance. Without the flag it returns the title bar drawable, giving the same result as
     * getTitleBarBackground.
     */
    public static Drawable getThemeBackground() {

        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {
            return new ThemeGradientDrawable(ThemeManager.getInstance().getColor(R.color.theme_gradient_start)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_center)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_end)
            );
        } else {

            return ThemeManager.getInstance().getDrawable(R.drawable.theme_title_bar_bg);
        }
    }


    public static Drawable getTitleBarBackground() {

        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {

            return new ThemeGradientDrawable(ThemeManager.getInstance().getColor(R.color.theme_gradient_start)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_center)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_end)
            );
        }

        return ThemeManager.getInstance().getDrawable(R.drawable.theme_title_bar_bg);
    }

    /**
     * Follows the same gradient rule as the other background getters, but its fallback is the
     * content drawable instead of the title bar one.
     */
    public static Drawable getContentBackground() {

        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient)) {

            return new ThemeGradientDrawable(ThemeManager.getInstance().getColor(R.color.theme_gradient_start)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_center)
                    , ThemeManager.getInstance().getColor(R.color.theme_gradient_end)
            );
        }

        return ThemeManager.getInstance().getDrawable(R.drawable.theme_content_bg);
    }

    public static Drawable getStatusBarBackground() {

        return ThemeManager.getInstance().getDrawable(R.drawable.theme_status_bar_bg);
    }

    public static Drawable getThemeButtonBackground() {

        return ThemeManager.getInstance().getDrawable(R.drawable.theme_button_bg);
    }

    public static boolean needAddStatusCover() {
        return ThemeManager.getInstance().getBoolean(R.bool.theme_need_status_cover);
    }

    /**
     * A ColorStateList picks the first row whose states match. The negated state_checked row
     * therefore covers unchecked boxes and the plain state_checked row covers checked ones. states
     * and colors must keep the same order and length.
     */
    public static ColorStateList createCheckboxColorStateList(Activity activity) {

        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},  // un-checked
                new int[]{android.R.attr.state_checked},
        };

        final int colorControlNormal = ThemeUtil.getThemeAttrColor(activity, R.attr.colorControlNormal);
        final int colorSelected = ThemeManager.getInstance().getColor(R.color.theme_accent);
        final int[] colors = new int[]{
                colorControlNormal,  // un-checked
                colorSelected
        };

        return new ColorStateList(states, colors);
    }

    @ColorInt
    public static int getThemeAttrColor(Context context, @AttrRes int attr) {
        // With a null AttributeSet, the attribute is resolved only from the context's theme. If it
        // is unset, getColor returns the default 0, and the finally block still recycles the
        // array.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }
}
