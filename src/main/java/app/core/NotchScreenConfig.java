package app.core;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Notch ("diff shape") screen adaptation: what the first window learned about the cutout, and
 * the paddings the reader keeps clear of it.
 */
public class NotchScreenConfig {

    public static boolean isDiffScreen;
    public static boolean needTopOffset;
    public static boolean enableNotchAdapt = true;
    public static boolean enableSensorLandscape = true;
    public static int topInset;
    private static int leftInset;
    private static int rightInset;
    private static int bottomInset;

    public static boolean isDiffShape() {
        return isDiffScreen;
    }

    public static boolean hasTopInset() {
        return isDiffScreen && topInset > 0;
    }

    public static int getLeftPadding() {
        return leftInset;
    }

    public static int getTopPadding() {
        return topInset;
    }

    /** {left, top, right, bottom} of the cutout in the current orientation. */
    public static int[] getPaddingArray() {
        return new int[]{leftInset, topInset, rightInset, bottomInset};
    }

    /** Portrait: the cutout is at the top. */
    public static int[] getPortraitPadding() {
        return new int[]{0, topInset, 0, 0};
    }

    /** Landscape: the cutout moves to a side, so both sides keep its height clear. */
    public static int[] getLandscapePadding() {
        int side = Math.max(topInset, Math.max(leftInset, rightInset));
        return new int[]{side, 0, side, 0};
    }

    /** Lets the window draw into the cutout area of the short edges. */
    public static void setDisplayCutoutShortEdges(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 28) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /** Reads the cutout of the window once rootLayout gets its insets. */
    public static void applyWindow(Window window, View rootLayout) {
        if (window == null || rootLayout == null || Build.VERSION.SDK_INT < 28 || !enableNotchAdapt) {
            return;
        }
        setDisplayCutoutShortEdges(window);
        rootLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    isDiffScreen = true;
                    needTopOffset = cutout.getSafeInsetTop() > 0;
                    topInset = cutout.getSafeInsetTop();
                    leftInset = cutout.getSafeInsetLeft();
                    rightInset = cutout.getSafeInsetRight();
                    bottomInset = cutout.getSafeInsetBottom();
                }
                return v.onApplyWindowInsets(insets);
            }
        });
        rootLayout.requestApplyInsets();
    }
}
