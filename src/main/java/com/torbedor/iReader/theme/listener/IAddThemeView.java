package com.torbedor.iReader.theme.listener;

import android.view.View;

/**
 * A page that keeps the views to be told of a theme change.
 */
public interface IAddThemeView {

    void addThemeView(View themeView, String key, int type);

    void addThemeView(OnThemeChangedListener themeView);
}
