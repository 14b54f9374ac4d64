/*
 * A TextView whose text color comes from the active theme. The attribute constructors apply the
 * title color at construction, and the public methods reapply it or apply a given color resource.
 * Every method skips recoloring while APP.mITheme is null.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView {
    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle as the default style, so the three-argument
        // constructor runs and applies the theme color.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTheme();
    }

    public void applyDefaultColor() {
        if (APP.mITheme != null)
            super.setTextColor(APP.mITheme.loadColor(R.color.text_title));
    }

    /**
     * res is a color resource id, resolved to an actual color by the theme's loadColor.
     */
    public void applyThemeColor(int res) {
        if (APP.mITheme != null)
            super.setTextColor(APP.mITheme.loadColor(res));
    }

    public void initTheme() {
        if (APP.mITheme != null)
            super.setTextColor(APP.mITheme.loadColor(R.color.text_title));
    }
}
