package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brightness window of the reader, opened from the new reading menu.
 */
public class WindowReadBrightNew extends WindowReadBright {

    public WindowReadBrightNew(Context context) {
        super(context);
    }

    public WindowReadBrightNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
