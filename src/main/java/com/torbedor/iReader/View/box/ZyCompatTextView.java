/*
 * A text view that, on devices where Util.isBrandAndLowerAndroid50 returns true for the brand
 * string shown, substitutes a color and size from R.styleable.SettingPreferenceItemTextView
 * (indices 0 and 1) for the values passed to setTextColor and setTextSize. A stored value of 0
 * means nothing was declared, and the caller's value is kept. setTextColorForce skips the
 * substitution.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * 统一处理一些机型上的兼容性问题 统一用Zy 开头
 */
public class ZyCompatTextView extends AppCompatTextView {
    public int vivoTextColor = 0;
    public float vivoTextSize = 0;

    /**
     * No attributes are read here, so both fields stay 0 and no substitution ever happens.
     */
    public ZyCompatTextView(Context context) {
        super(context);
    }
    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * The fields are assigned only after super() returns, so values applied during the superclass
     * constructor pass through unchanged.
     */
    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItemTextView, defStyleAttr, 0);
        vivoTextColor = a.getColor(0, 0);
        // The size is read as a whole number of pixels. It is later passed with whatever unit the
        // caller of setTextSize gave.
        vivoTextSize = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        if(Util.isBrandAndLowerAndroid50("vivo")){
            // For example, a declared color makes every call use that color, while an undeclared
            // one (0) keeps the caller's color.
            color = vivoTextColor != 0 ? vivoTextColor : color;
        }

       super.setTextColor(color);
    }

    public void setTextColorForce(@ColorInt int color) {
       super.setTextColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if(Util.isBrandAndLowerAndroid50("vivo")){
            size = vivoTextSize != 0 ? vivoTextSize : size;
        }

       super.setTextSize(unit, size);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        if(Util.isBrandAndLowerAndroid50("vivo")) {
            int vivoColor = vivoTextColor != 0 ? vivoTextColor : 0;
            if (vivoColor != 0) {
                // The whole state list is replaced by one color, so pressed or disabled states
                // lose their own colors.
                super.setTextColor( vivoTextColor);
                return;
            }
        }
        super.setTextColor(colors);
    }
}
