package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Page margins of a reading layout, as fractions of the screen, kept in the preferences file named
 * after the layout.
 */
public class LayoutConfig {
    public static final float MAX_PADDING_LEFT_RIGHT = 0.2f;
    public static final float MAX_PADDING_TOP_BOTTOM = 0.2f;
    public static final float MAX_SIDE_MARGIN_SCALE = MAX_PADDING_LEFT_RIGHT;
    public static final float MAX_VERTICAL_MARGIN_SCALE = MAX_PADDING_TOP_BOTTOM;

    private static final float DEF_SIDE = 0.05f;
    private static final float DEF_VERTICAL = 0.04f;

    public SharedPreferences preferences;
    public float sideMarginScale;
    public float topMarginScale;
    public float bottomMarginScale;

    /** The layout named layoutKey; mode is the preferences mode offset (0 for the app's mode). */
    public static LayoutConfig loadLayout(String layoutKey, int mode) {
        LayoutConfig config = new LayoutConfig();
        config.preferences = APP.getAppContext().getSharedPreferences(layoutKey, APP.getPreferenceMode() | mode);
        config.sideMarginScale = config.preferences.getFloat("SideMarginScale", DEF_SIDE);
        config.topMarginScale = config.preferences.getFloat("TopMarginScale", DEF_VERTICAL);
        config.bottomMarginScale = config.preferences.getFloat("BottomMarginScale", DEF_VERTICAL);
        return config;
    }

    public static LayoutConfig obtain(String layoutKey, int mode) {
        return loadLayout(layoutKey, mode);
    }

    public void setPaddingLeftRight(float scale) {
        sideMarginScale = scale;
        preferences.edit().putFloat("SideMarginScale", scale).apply();
    }

    public void setPaddingTop(float scale) {
        topMarginScale = scale;
        preferences.edit().putFloat("TopMarginScale", scale).apply();
    }

    public void setPaddingBottom(float scale) {
        bottomMarginScale = scale;
        preferences.edit().putFloat("BottomMarginScale", scale).apply();
    }
}
