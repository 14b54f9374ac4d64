package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShelfActionView extends LinearLayout {
    public ShelfActionView(Context context) {
        super(context);
    }

    public ShelfActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
