/*
 * Edit-mode header with a back icon and a fixed label in its top row, plus a title and count pair
 * that setTitleAndCount adds below. createLayoutParams places the added views under the top row by
 * using the row height as a top margin. The count view is laid out to the right of the title
 * through the title's id. setIconClickListener sends clicks on the icon and on the whole header to
 * one listener.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class MessageTopEditLayout extends RelativeLayout
{
    private TextView titleView;
    private TextView countView;
    private ImageView iconView;
    public static final int TAG_ICON = 1;

    public MessageTopEditLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public MessageTopEditLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        int viewW = getResources().getDimensionPixelSize(R.dimen.message_edit_width);
        int viewH = getResources().getDimensionPixelSize(R.dimen.message_edit_height);
        // The icon box size comes from dimension resources. The label below reuses the same
        // height, so both share one row.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewW, viewH);
        int margin = Util.dipToPixel2(context, 20);
        lp.leftMargin = margin;
        iconView = new ImageView(context);
        int tag = TAG_ICON;
        iconView.setTag(tag);
        iconView.setImageResource(R.drawable.message_edit_back);
        ImageView.ScaleType center_inside = ImageView.ScaleType.CENTER_INSIDE;
        iconView.setScaleType(center_inside);
        addView(iconView, lp);
        TextView textView = new TextView(context);
        CharSequence text = "编辑状态";
        textView.setText(text);
        float size = 16;
        textView.setTextSize(size);
        int g = Gravity.CENTER_VERTICAL;
        textView.setGravity(g);

        textView.setTextColor(0xff222222);
        viewW = RelativeLayout.LayoutParams.WRAP_CONTENT;
        viewH = getResources().getDimensionPixelSize(R.dimen.message_edit_height);
        lp = new RelativeLayout.LayoutParams(viewW, viewH);
        // Without position rules, both views start at the top left. This left margin is what keeps
        // the label clear of the icon.
        margin = Util.dipToPixel2(context, 48);
        lp.leftMargin = margin;
        addView(textView, lp);
    }


    public RelativeLayout.LayoutParams createLayoutParams()
    {
        int viewW = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int viewH = getResources().getDimensionPixelSize(R.dimen.message_edit_bar_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewW, viewH);
        // Using the top row's height as the top margin puts the view directly under the icon and
        // label.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.message_edit_height);
        return lp;
    }

    public void setCount(int count)
    {
        // countView stays null until setTitleAndCount runs, so earlier calls do nothing. Later
        // calls update only the count view from the most recent setTitleAndCount.
        if (countView != null)
        {
            countView.setText("(" + (count < 0 ? 0 : count) + ")");
        }
    }

    public void setIconClickListener(OnClickListener listener)
    {
        iconView.setOnClickListener(listener);
        // The icon carries TAG_ICON and no tag is set on the header, which lets the listener tell
        // which of the two was clicked.
        setOnClickListener(listener);
    }

    public void setTitleAndCount(String title, int count)
    {
        int viewId = R.id.message_edit_title_view;
        // The title needs this id because the count view below is positioned RIGHT_OF it.
        titleView = createTextView(viewId);
        RelativeLayout.LayoutParams lp = createLayoutParams();
        int margin = Util.dipToPixel2(getContext(), 20);
        lp.leftMargin = margin;
        titleView.setText(title);
        addView(titleView, lp);
        viewId = R.id.message_edit_count_view;
        countView = createTextView(viewId);
        lp = createLayoutParams();
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.message_edit_title_view);
        margin = getResources().getDimensionPixelSize(R.dimen.message_edit_margin);
        lp.leftMargin = margin;
        // Negative counts are clamped, so -3 shows as (0) and 5 shows as (5).
        count = count < 0 ? 0 : count;
        countView.setText("(" + count + ")");
        addView(countView, lp);
    }

    public TextView createTextView(int id)
    {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        float size = 14;
        textView.setTextSize(size);
        textView.setTextColor(0xff4a4a4a);
        int g = Gravity.CENTER_VERTICAL;
        textView.setGravity(g);
        return textView;
    }
}
