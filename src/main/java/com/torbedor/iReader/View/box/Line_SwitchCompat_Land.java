package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switch row of the reading menus, which are laid out for landscape as well.
 */
public class Line_SwitchCompat_Land extends Line_SwitchCompat {

    public Line_SwitchCompat_Land(Context context) {
        this(context, null);
    }

    public Line_SwitchCompat_Land(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
