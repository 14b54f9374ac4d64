/*
 * Builds a top edit bar in code from three text views: a select-all action at the left, a centered
 * title and a cancel action at the right. The two actions carry the TAG_SELECT_ALL and TAG_CANCEL
 * tags. setActionListener gives one listener to both actions and to the bar itself, so the handler
 * tells them apart by the clicked view's tag. setSelectAllText replaces the left label after
 * construction.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class CloudTopEditLayout extends RelativeLayout
{
    public static final int TAG_SELECT_ALL = 1;
    public static final int TAG_CANCEL = TAG_SELECT_ALL + 1;

    private TextView cancelView;
    private TextView selectAllView;

    public CloudTopEditLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public CloudTopEditLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        selectAllView = new TextView(getContext());
        selectAllView.setText("全选");
        float size = 14;
        // setTextSize with a float argument uses scaled pixel units.
        selectAllView.setTextSize(size);
        selectAllView.setTag(TAG_SELECT_ALL);
        selectAllView.setTextColor(getResources().getColor(R.color.cloud_select_all_text));
        int g = Gravity.CENTER_VERTICAL;
        selectAllView.setGravity(g);
        int viewH = LayoutParams.WRAP_CONTENT;
        LayoutParams lp = new LayoutParams(viewH, viewH);
        int margin = Util.dipToPixel2(getContext(), 10);
        lp.leftMargin = margin;
        lp.addRule(CENTER_VERTICAL);
        // Padding equal to the margin enlarges the touch area around the short label.
        selectAllView.setPadding(margin, margin, margin, margin);
        addView(selectAllView, lp);
        TextView title = new TextView(context);
        title.setText("批量管理");
        size = 16;
        title.setTextSize(size);
        g = Gravity.CENTER_VERTICAL;
        title.setGravity(g);
        title.setTextColor(getResources().getColor(R.color.item_line_left_text));
        viewH = LayoutParams.WRAP_CONTENT;
        lp = new LayoutParams(viewH, viewH);
        // CENTER_IN_PARENT centers the title in the whole bar, whatever the side views contain.
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        viewH = LayoutParams.WRAP_CONTENT;
        lp = new LayoutParams(viewH, viewH);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        margin = Util.dipToPixel2(context, 10);
        lp.rightMargin = margin;
        cancelView = new TextView(context);
        cancelView.setText("取消");
        int tag = TAG_CANCEL;
        cancelView.setTag(tag);
        size = 14;
        cancelView.setTextSize(size);
        cancelView.setPadding(margin, margin, margin, margin);
        // The select-all view takes a single color from this resource, but cancel takes the full
        // color state list, so its color can follow pressed or disabled states.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.cloud_select_all_text);
        cancelView.setTextColor(colorStateList);
        addView(cancelView, lp);
    }

    public void setActionListener(OnClickListener listener)
    {
        selectAllView.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
        // No tag is set on the bar itself, so a click on it reaches the same listener with a null
        // tag.
        setOnClickListener(listener);
    }

    public void setSelectAllText(CharSequence text)
    {
        selectAllView.setText(text);
    }
}
