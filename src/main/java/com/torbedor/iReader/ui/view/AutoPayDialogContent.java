package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Content of the auto-payment choice dialog: a title with a close button, and the choices below.
 */
public class AutoPayDialogContent extends LinearLayout {

    public TextView titleText;
    public ImageView closeView;
    public LinearLayout itemContainer;

    public AutoPayDialogContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        RelativeLayout head = new RelativeLayout(context);
        head.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        head.addView(titleText, titleParams);
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        head.addView(closeView, closeParams);
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
