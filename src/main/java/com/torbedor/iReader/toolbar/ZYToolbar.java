package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The app's title bar: a back arrow, a title, menu items and custom views on the right, drawn in
 * the colors of the current theme.
 */
public class ZYToolbar extends Toolbar implements OnThemeChangedListener {

    private boolean mAutoTheme = true;

    public ZYToolbar(Context context) {
        this(context, null);
    }

    public ZYToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsRelative(0, 0);
        setNavigationIcon(com.vellelor.iReaderFree.R.drawable.ic_nav_back);
        onThemeChanged(true);
    }

    public void setAutoTheme(boolean autoTheme) {
        mAutoTheme = autoTheme;
    }

    public void addCustomView(View view) {
        addCustomView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addCustomView(View view, Toolbar.LayoutParams params) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, params);
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        if (!mAutoTheme) {
            return;
        }
        int color = ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_color_font);
        setTitleTextColor(color);
        Drawable navigation = getNavigationIcon();
        if (navigation != null) {
            navigation.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
