package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import com.torbedor.iReader.tools.Util;

/** One row of the shelf's filter panel; the chosen filter's row is selected and drawn red. */
public class FilterView extends TextView {
    private static final int COLOR_SELECTED = Color.parseColor("#E8554D");
    private static final int COLOR_NORMAL = Color.parseColor("#DE000000");

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(15);
        int padding = Util.dipToPixel2(context, 16);
        setPadding(padding, Util.dipToPixel2(context, 12), padding, Util.dipToPixel2(context, 12));
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{COLOR_SELECTED, COLOR_NORMAL}));
    }
}
