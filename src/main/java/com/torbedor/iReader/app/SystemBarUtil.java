/*
 * Controls how an activity's status and navigation bars look. The open and close methods either
 * hide the bars in sticky immersive mode or just dim them, depending on the read config's
 * immersive setting and on device checks. getSystemBar sets the translucent status flag before it
 * builds a SystemBarTintManager, so the tint draws under the status bar, and setSystemBarNoFull
 * clears that flag again. defaultNavigationBarColor is shared static state:
 * setDefaultNavigationBarColor writes it, and adjustNavigationBarColorForDayOrNightMode reads it
 * when it colours a window for day or night mode.
 */
package com.torbedor.iReader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ActivityBookBrowserNotebook;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivityBase;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;

import theme.ReaderColors;

public class SystemBarUtil {

    private static final String nightModeViewTag = "night_mode_view_tag";
    /**
     * Navigation bar colour for day mode, and the base that night mode darkens. It stays white
     * unless setDefaultNavigationBarColor replaces it on API 21 and above.
     */
    private static int defaultNavigationBarColor = Color.WHITE;

    /**
     * With is_hide false, the bars are hidden in sticky immersive mode and content is laid out
     * full screen. With is_hide true, only the three layout flags remain, so the bars show while
     * the content keeps the same full-screen layout.
     */
    public static void setNavVisibility(boolean is_hide, Activity activity) {
        if (!is_hide) {
            int visibility = 0;

            visibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        } else {
            // Makes the window keep its status bar even if a full-screen flag is set on it.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            int visibility = 0;
            visibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * open navigation bar
     *
     * @param activity
     */
    public static void openNavigationBar(Activity activity) {
        // Immersive handling needs both the user's setting and device support. Otherwise the code
        // falls back to plain visibility flags, and only on devices that have a navigation bar.
        boolean isCanImmersive =
                ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive
                        && DeviceInfor.isCanImmersive(activity.getApplicationContext());
        if (isCanImmersive) {
            SystemBarUtil.setNavVisibility(true, activity);
        } else {
            boolean hasNav = DeviceInfor.hasNavigationBar(activity.getApplicationContext());
            if (hasNav) {
                // View.VISIBLE is 0, so this clears every system UI flag, including an earlier
                // low-profile dim.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * close navigation bar
     *
     * @param activity
     */
    public static void closeNavigationBar(Activity activity) {

        boolean isCanImmersive =
                ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive
                        && DeviceInfor.isCanImmersive(activity.getApplicationContext());

        if (isCanImmersive) {
            SystemBarUtil.setNavVisibility(false, activity);
        } else {
            boolean hasNav = DeviceInfor.hasNavigationBar(activity.getApplicationContext());
            if (hasNav) {
                // The bars are dimmed, not hidden.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

    }

    /**
     * Same as closeNavigationBar(Activity), except in the non-immersive path.
     */
    public static void closeNavigationBar(Activity activity, boolean resizeActivity) {

        boolean isCanImmersive =
                ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive
                        && DeviceInfor.isCanImmersive(activity.getApplicationContext());

        if (isCanImmersive) {
            SystemBarUtil.setNavVisibility(false, activity);
        } else {
            boolean hasNav = DeviceInfor.hasNavigationBar(activity.getApplicationContext());
            if (hasNav) {
                int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // With resizeActivity, sticky immersive, stable layout and full screen are added
                // to low profile. The status bar is then hidden, not only dimmed.
                if (resizeActivity) {
                    visibility = visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
            }
        }

    }


    /**
     * Status tint taken from read_menu_bg. Any Throwable gives null, and so does an API level
     * below 19, so callers must allow for null.
     */
    public static SystemBarTintManager getSystemBar(Activity activity) {
        try {
            return getSystemBar(activity,false);
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * hideStatusBar only chooses the colour. The reader's status colour is used when hideStatusBar
     * is true and that colour is non-zero. For example, true with statusBarColor 0 falls back to
     * read_menu_bg.
     */
    public static SystemBarTintManager getSystemBar(Activity activity, boolean hideStatusBar) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                // Must come before the tint manager is built, so the tint can show through a
                // translucent status bar.
                SystemBarUtil.setTranslucentFlag(true, activity);
                SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
                systemBarTintManager.setStatusBarTintEnabled(true);
                systemBarTintManager.setNavigationBarTintEnabled(true);
                if (hideStatusBar && ReaderColors.statusBarColor != 0) {
                    systemBarTintManager.setStatusBarTintColor(ReaderColors.statusBarColor);
                } else {
                    systemBarTintManager.setStatusBarTintResource(R.color.read_menu_bg);
                }
                // The colour is stored but the status tint is switched off. It stays hidden until
                // setSystemBarEnabled(bar, true) turns it on.
                systemBarTintManager.setStatusBarTintEnabled(false);
                return systemBarTintManager;
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * The tint of the reading page's status bar, in the reader's colour.
     */
    public static SystemBarTintManager getReadColorSystemBar(Activity activity) {
        try {
            return getSystemBar(activity, true);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The navigation bar comes back while the reading menu shows.
     */
    public static void openNavigationBarForShowMenu(Activity activity) {
        openNavigationBar(activity);
    }

    /**
     * Undoes the translucent status flag that getSystemBar sets.
     */
    public static void setSystemBarNoFull(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarUtil.setTranslucentFlag(false, activity);
        }
    }

    /**
     * Same colour choice as getSystemBar, but without the hideStatusBar condition. A null manager
     * or an API level below 19 does nothing.
     */
    public static void setSystemBarTheme(SystemBarTintManager systemBar) {
        if (Build.VERSION.SDK_INT >= 19 && systemBar != null) {
            if (ReaderColors.statusBarColor == 0) {
                systemBar.setStatusBarTintResource(R.color.read_menu_bg);
            } else {
                systemBar.setStatusBarTintColor(ReaderColors.statusBarColor);
            }
        }
    }

    /**
     * Failures are swallowed, so a bad manager never breaks the caller.
     */
    public static void setSystemBarEnabled(SystemBarTintManager systemBar, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= 19 && systemBar != null) {
                systemBar.setStatusBarTintEnabled(enabled);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Reads the current attributes and sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the
     * other flags alone. It then writes them back, since a change to the attributes object takes
     * effect only through setAttributes.
     */
    @TargetApi(19)
    private static void setTranslucentFlag(boolean on, Activity act) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Does nothing below API 21, where the window has no navigation bar colour.
     */
    public static void setNavigationBarColor(Window window, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Below API 21 the call is ignored and the default stays white.
     */
    public static void setDefaultNavigationBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultNavigationBarColor = color;
        }
    }

    /**
     * Recolours the navigation bar of the window that holds a night-shadow layout. It reads the
     * root view's private mWindow field through Util.getField, because that window can differ from
     * the activity's own window.
     */
    public static void adjustNavigationBarColorForDayOrNightMode(ViewGroup view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        boolean isAttachedToWindow = view != null && view.isAttachedToWindow();
        boolean isSpecifyViews =
                view instanceof NightShadowFrameLayout ||
                view instanceof NightShadowLinearLayout ||
                view instanceof NightShadowRelativeLayout;

        // Acts only for an attached NightShadowFrameLayout, NightShadowLinearLayout or
        // NightShadowRelativeLayout.
        if (!isAttachedToWindow || !isSpecifyViews) {
            return;
        }

        Activity activity;
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        } else {
            // The view's context is not an Activity, for example a wrapped context, so the current
            // activity stands in.
            activity = APP.getCurrActivity();
        }

        if (activity == null) {
            return;
        }

        View rootView = view.getRootView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (rootView != null && rootView.isAttachedToWindow()) {
                Object windowInView = Util.getField(rootView, "mWindow");

                // Also stops when the reflective read fails or the field holds no window.
                if (!(windowInView instanceof Window)) {
                    return;
                }

                boolean isInCurrentWindow = windowInView == activity.getWindow();
                // The book, cartoon, HTML, PDF and notebook readers are skipped only for views in
                // their own activity window. Views in another window of those activities are still
                // coloured.
                boolean notSetUIFlagsActivity
                        = activity instanceof Activity_BookBrowser_TXT
                        || activity instanceof ActivityCartoon
                        || activity instanceof Activity_BookBrowser_HTML
                        || activity.getClass().getName().equals("com.torbedor.iReader.PDF2.ui.ActivityPDF2")
                        || activity instanceof ActivityBookBrowserNotebook;

                //阅读相关页面不在此处理
                if (notSetUIFlagsActivity && isInCurrentWindow) {
                    return;
                }

                Window window = (Window) windowInView;
                boolean enableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
                if (enableNight) {
                    // Moves 60% of the way to black. With the default white, each channel becomes
                    // 255 × 0.4 = 102, which gives 0xFF666666.
                    int color = ColorUtils.blendARGB(defaultNavigationBarColor, Color.BLACK, 0.6f);
                    // App-lock and upload-icon-edit activities are excluded in both modes, so
                    // their navigation bar colour is left unchanged.
                    if (!((activity instanceof AppLockActivityBase) || (activity instanceof ActivityUploadIconEdit))) {
                        setNavigationBarColor(window, color);
                    }
                } else {
                    if (!((activity instanceof AppLockActivityBase) || (activity instanceof ActivityUploadIconEdit))) {
                        setNavigationBarColor(window, defaultNavigationBarColor);
                    }
                }
            }
        }
    }
}
