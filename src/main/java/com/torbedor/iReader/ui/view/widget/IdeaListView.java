/*
 * Lets a fixed pixel height from the layout params override the height measure spec that the
 * parent passes in. Heights of FILL_PARENT or WRAP_CONTENT are passed through unchanged.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class IdeaListView extends ListView {

    public IdeaListView(Context context) {
        super(context);
    }

    public IdeaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdeaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;
        ViewGroup.LayoutParams params = getLayoutParams();
        // For a fixed layout height such as 300px, the spec becomes EXACTLY 300. The list then
        // measures to that height whatever the parent offered, instead of letting ListView resolve
        // the parent's spec.
        if (params != null && params.height != LayoutParams.FILL_PARENT && params.height != LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
