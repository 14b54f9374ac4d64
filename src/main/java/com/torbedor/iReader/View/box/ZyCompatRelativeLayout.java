/*
 * A RelativeLayout that, on devices where Util.isBrandAndLowerAndroid50 returns true for the brand
 * string shown, replaces any background set through setBackgroundDrawable with vivoBackground.
 * That drawable comes from index 0 of R.styleable.SettingPreferenceItem. When it was not declared,
 * the call is ignored. On every other device, backgrounds pass through unchanged.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * 统一处理一些机型上的兼容性问题 控件
 */
public class ZyCompatRelativeLayout extends RelativeLayout{
    public Drawable vivoBackground;

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute, so the three-argument constructor reads the
        // attributes.
        this(context, attrs, -1);

    }

    /**
     * No attributes are read here, so vivoBackground stays null and matching devices ignore every
     * background.
     */
    public ZyCompatRelativeLayout(Context context) {
        super(context);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItem, defStyleAttr, 0);
        // Index 0 is the first attribute of the SettingPreferenceItem styleable.
        vivoBackground = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The superclass constructor runs before vivoBackground is assigned, so on matching
        // devices a background it applies at that point is skipped.
        if(Util.isBrandAndLowerAndroid50("vivo") && vivoBackground == null){
            return;
        }

        if(Util.isBrandAndLowerAndroid50("vivo")){
            if (vivoBackground != null){
                super.setBackgroundDrawable(vivoBackground);
            }
        }else{
            super.setBackgroundDrawable(background);
        }
    }
}
