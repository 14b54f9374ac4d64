/*
 * An ImageView that remembers its background and image resource ids and, when the current reader
 * skin is not the default, swaps each for the drawable the active theme returns for that id.
 * Attribute index 0 gives the background and index 1 the image. Both setters record the id even
 * when a themed drawable is used, so reapplyResources can redo the lookup after a skin change.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import resources.AppResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ImageView_EX_TH extends ImageView {
    private int backgroundResId;
    private int imageResId;

    public ImageView_EX_TH(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.themeViewAttrs);

        // The hasValue guards keep an id at 0 when its attribute is absent, and both setters do
        // nothing for an id of 0.
        if (a.hasValue(0)) {
            this.backgroundResId = a.getResourceId(0, 0);
        }
        if (a.hasValue(1)) {
            this.imageResId = a.getResourceId(1, 0);
        }
        a.recycle();
        setImageResource(this.imageResId);
        setBackgroundResource(this.backgroundResId);
    }

    public void reapplyResources() {
        setBackgroundResource(this.backgroundResId);
        setImageResource(this.imageResId);
    }

    /**
     * A zero id is ignored entirely, leaving the current background in place. For a non-default
     * skin, a non-null themed drawable wins and the method returns early. Any exception from the
     * theme lookup, such as an unset APP.mITheme or config, falls through to the packaged
     * resource.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (resid != 0) {
            this.backgroundResId = resid;
            try {
                boolean isDefaultSkin = APP.mITheme.isCurrDefaultSkin(ConfigMgr
                        .getInstance().getGeneralConfig().mReaderSkin);
                if (!isDefaultSkin) {
                    Drawable d;
                    if ((d = APP.mITheme.theme(resid)) != null) {
                        super.setBackgroundDrawable(d);
                        return;
                    }
                }
            } catch (Exception e) {
                // falls back to the plain resource below
            }
            super.setBackgroundResource(resid);
        }
    }

    /**
     * Follows the same order as setBackgroundResource: record the id, try the themed drawable for
     * a non-default skin, and otherwise fall back to the packaged image.
     */
    @Override
    public void setImageResource(int resId) {
        if (resId != 0) {
            this.imageResId = resId;
            try {
                boolean isDefaultSkin = APP.mITheme.isCurrDefaultSkin(ConfigMgr
                        .getInstance().getGeneralConfig().mReaderSkin);
                if (!isDefaultSkin) {
                    Drawable d;
                    if ((d = APP.mITheme.theme(resId)) != null) {
                        super.setImageDrawable(d);
                        return;
                    }
                }
            } catch (Exception e) {
                // falls back to the plain resource below
            }
            super.setImageResource(resId);
        }
    }

}
