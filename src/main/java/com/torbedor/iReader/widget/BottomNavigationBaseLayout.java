/*
 * Bottom bar inflated from a layout resource that must provide title and action views. The action
 * view carries a MODE_1 tag so that one shared click listener can tell it apart from views a
 * subclass adds, such as the message view tagged 2.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BottomNavigationBaseLayout extends RelativeLayout
{
    /**
     * Tag values for clickable children; MODE_2 and MODE_3 follow as 2 and 3.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = MODE_1 + 1;
    public static final int MODE_3 = MODE_2 + 1;
    private TextView actionView;
    private TextView titleView;
    private OnClickListener clickListener;

    public BottomNavigationBaseLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public BottomNavigationBaseLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        setClickable(true);
        setLongClickable(true);
        // Passing this as the root attaches the inflated views as children of the bar, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.bottom_navigation_base, this);
        titleView = (TextView) findViewById(R.id.title);
        int actionT = MODE_1;
        actionView = (TextView) findViewById(R.id.action);
        actionView.setTag(actionT);
        actionView.setOnClickListener(clickListener);
        int color = getResources().getColor(R.color.theme_accent);
        titleView.setTextColor(color);
        int resid = R.color.bottom_navigation_bg;
        setBackgroundResource(resid);
    }

    public TextView getActionView()
    {
        return actionView;
    }

    public void setActionClickListener(OnClickListener listener)
    {
        clickListener = listener;
        actionView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public void setActionText(CharSequence count)
    {
        actionView.setText(count);
    }

}
