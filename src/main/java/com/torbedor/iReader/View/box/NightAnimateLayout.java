package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Night veil of a page or menu that fades when the night mode is switched. While a menu is open
 * the veil is held back so the menu stays readable.
 */
public class NightAnimateLayout extends NightShadowFrameLayout {

    public NightAnimateLayout(Context context) {
        this(context, null);
    }

    public NightAnimateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMenuOpen() {
        setNightShadowEnabled(false);
    }

    public void onMenuClose() {
        setNightShadowEnabled(true);
    }
}
