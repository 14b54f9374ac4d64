package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling shared by the screens: from Android M the bar is transparent with dark
 * icons (statusBarMode 2); before that the light content needs a dark cover behind the bar.
 */
public class UiConfig {
    /** 0 untouched, 1 translucent with a cover, 2 transparent with dark icons. */
    public static int statusBarMode = 0;
    private static final int COVER_COLOR = 0x33000000;

    public static boolean supportStatusBarMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needStatusBarCover() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !supportStatusBarMode();
    }

    public static boolean isStatusBarCoverEnabled() {
        return statusBarMode == 1;
    }

    public static int getStatusBarCoverColor() {
        return needStatusBarCover() ? COVER_COLOR : Color.TRANSPARENT;
    }

    /** The bar color to show over a background of color. */
    public static int getStatusBarColor(int color) {
        if (supportStatusBarMode()) {
            return color;
        }
        int a = Color.alpha(COVER_COLOR);
        int r = (Color.red(color) * (255 - a)) / 255;
        int g = (Color.green(color) * (255 - a)) / 255;
        int b = (Color.blue(color) * (255 - a)) / 255;
        return Color.rgb(r, g, b);
    }

    /** Lays the activity under the status bar; darkIcons asks for dark status bar icons. */
    public static void apply(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (supportStatusBarMode()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            statusBarMode = 2;
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarMode = 1;
        }
        decor.setSystemUiVisibility(flags);
    }
}
