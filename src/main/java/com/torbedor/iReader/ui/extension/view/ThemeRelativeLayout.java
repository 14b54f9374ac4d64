package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The skinned RelativeLayout, under the name and with the setTheme hook the widgets use.
 */
public class ThemeRelativeLayout extends com.torbedor.iReader.thirdplatform.barcode.widget.ThemeRelativeLayout {

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Applies the skin's background again. */
    public void setTheme() {
        applyTheme();
    }
}
