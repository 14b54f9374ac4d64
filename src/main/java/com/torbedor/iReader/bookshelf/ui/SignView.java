/*
 * A plain View with a single constructor and three mode constants numbered one to three.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.View;

public class SignView extends View{

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public SignView(Context context) {
        super(context);
    }
}
