/*
 * A check box that swaps its button image on some devices. On those devices every drawable given
 * to setButtonDrawable is replaced with R.drawable.button_check_sony. The devices are those for
 * which Util.isBrandAndLowerAndroid50 returns true for the brand string shown, or whose
 * Build.BOARD matches the shown string case-insensitively.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ZyCheckBox extends AppCompatCheckBox {
    public ZyCheckBox(Context context) {
        super(context);
    }

    public ZyCheckBox(Context context,AttributeSet attr){
        super(context,attr);
    }

    public ZyCheckBox(Context context,AttributeSet attr,int s){
        super(context,attr,s);
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable drawable) {
        if(Util.isBrandAndLowerAndroid50("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860") ){
            // The drawable the caller passed, including null, is ignored here.
            drawable = getResources().getDrawable(R.drawable.button_check_sony);

            // The bounds are set to the drawable's minimum size before it is handed to the
            // superclass.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        super.setButtonDrawable(drawable);
    }
}
