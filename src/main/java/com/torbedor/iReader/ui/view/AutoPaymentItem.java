package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the auto-payment page: a name (the layout's android:text), an optional hint under it,
 * and the chosen value.
 */
public class AutoPaymentItem extends LinearLayout {

    public TextView nameText;
    public TextView hintNameText;
    public TextView valueText;

    public AutoPaymentItem(Context context) {
        this(context, null);
    }

    public AutoPaymentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        nameText.setText(a.getText(0));
        a.recycle();
        names.addView(nameText);
        hintNameText = new TextView(context);
        hintNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintNameText.setTextColor(0xFF999999);
        hintNameText.setVisibility(GONE);
        names.addView(hintNameText);
        addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(valueText);
    }

    public void setHintNameVisable(boolean visible) {
        hintNameText.setVisibility(visible ? VISIBLE : GONE);
    }
}
