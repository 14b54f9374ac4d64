/*
 * A RelativeLayout whose background follows the current skin. It stores one background resource
 * id, read from attribute index 0 at construction, and applyTheme chooses either the packaged
 * resource or the theme's drawable for that id. setBackgroundResId changes the id and reapplies
 * the background at once.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import resources.AppResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeRelativeLayout extends RelativeLayout {

    private int backgroundResId;

    /**
     * Delegates to the two-argument constructor, which passes defStyle 0 to the attribute lookup.
     */
    public ThemeRelativeLayout(Context context) {
        this(context, null);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.themeViewAttrs, defStyle, 0);

        this.backgroundResId = a.getResourceId(0, 0);

        applyTheme();

        a.recycle();
    }

    public void applyTheme() {
        try {
            boolean isDefaultSkin = APP.mITheme.isCurrDefaultSkin(ConfigMgr
                    .getInstance().getGeneralConfig().mReaderSkin);
            // For the default skin or no id, the background is cleared first and then set from the
            // resource; with id 0, setBackgroundResource leaves it cleared.
            if (isDefaultSkin || backgroundResId == 0) {
                setBackgroundDrawable(null);
                setBackgroundResource(backgroundResId);
            } else {
                Drawable d = APP.mITheme.theme(backgroundResId);
                // The theme may have no drawable for this id, in which case the packaged resource
                // is used.
                if (d == null) {
                    setBackgroundResource(backgroundResId);
                } else {
                    setBackgroundDrawable(d);
                }
            }
        } catch (Exception e) {
            // A failure in the skin lookup is only logged with the id, leaving whatever background
            // was set before.
            LOG.E("LOG", "theme RelativeLayout error:" + backgroundResId);
        }
    }

    public void setBackgroundResId(int resId) {
        this.backgroundResId = resId;
        applyTheme();
    }
}
