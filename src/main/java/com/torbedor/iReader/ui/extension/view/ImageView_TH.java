package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.thirdplatform.barcode.widget.ImageView_EX_TH;

/**
 * The skinned ImageView, under the name the reading menus use.
 */
public class ImageView_TH extends ImageView_EX_TH {

    public ImageView_TH(Context context) {
        super(context);
    }

    public ImageView_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
