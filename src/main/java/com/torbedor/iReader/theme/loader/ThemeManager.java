package com.torbedor.iReader.theme.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;

/**
 * Gives the resources of the current theme. The app ships only its built-in theme, so every value
 * comes from the app's own resources.
 */
public class ThemeManager {

    /** SPHelperTemp key of the name of the chosen theme; empty for the built-in one. */
    public static final String KEY_THEME_NAME = "theme_current_name";

    private static volatile ThemeManager sInstance;

    public static ThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeManager();
                }
            }
        }
        return sInstance;
    }

    public static boolean isDefaultSkin() {
        return getInstance().isDefaultTheme();
    }

    public boolean isDefaultTheme() {
        String name = SPHelperTemp.getInstance().getString(KEY_THEME_NAME, "");
        return name == null || name.length() == 0;
    }

    private Resources res() {
        return APP.getAppContext().getResources();
    }

    public int getColor(int id) {
        return res().getColor(id);
    }

    public boolean getBoolean(int id) {
        return res().getBoolean(id);
    }

    public int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    public Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    /**
     * A new drawable each call when share is false, so that callers may change it.
     */
    public Drawable getDrawable(int id, boolean share) {
        Drawable drawable = res().getDrawable(id);
        return share || drawable == null ? drawable : drawable.mutate();
    }

    public String getString(int id) {
        return res().getString(id);
    }

    public int getIdentifier(String name, String type) {
        return res().getIdentifier(name, type, APP.getAppContext().getPackageName());
    }

    public int getInteger(String name) {
        int id = getIdentifier(name, "integer");
        return id == 0 ? 0 : res().getInteger(id);
    }
}
