/*
 * Extends the base bottom bar with a fixed-width message view pinned to the right edge. The view
 * is created disabled and tagged 2, so the shared listener from setActionClickListener can tell it
 * apart from the action view tagged MODE_1.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class MessageBottomNavigationLayout extends BottomNavigationBaseLayout
{
    private TextView messageView;

    public MessageBottomNavigationLayout(Context context)
    {
        super(context);
        // This private initView is separate from the base class's own. It runs after the base
        // constructor has inflated the title and action views, so the message view is added after
        // them.
        initView(context);
    }

    public MessageBottomNavigationLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        messageView = new TextView(context);
        messageView.setText(getResources().getString(R.string.message_delete));
        messageView.setTextSize(16);
        int tag = 2;
        messageView.setTag(tag);
        messageView.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(context, 5);
        messageView.setPadding(padding, 0, padding, 0);
        // Starts disabled; getMessageView gives callers the view so they can enable it.
        messageView.setEnabled(false);
        messageView.setTextColor(getResources().getColor(R.color.red_dot));
        messageView.setBackgroundResource(R.drawable.message_bottom_bg);
        int viewH = LayoutParams.MATCH_PARENT;
        int viewW = Util.dipToPixel2(context, 120);
        LayoutParams lp = new LayoutParams(viewW, viewH);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(messageView, lp);
    }

    @Override
    public void setActionClickListener(OnClickListener listener)
    {
        super.setActionClickListener(listener);
        messageView.setOnClickListener(listener);
    }

    public TextView getMessageView()
    {
        return messageView;
    }

}
