package com.torbedor.iReader.theme.listener;

/**
 * A view or page that redraws itself when the theme (or day/night mode) changes.
 */
public interface OnThemeChangedListener {

    void onThemeChanged(boolean hasDayModeChanged);
}
