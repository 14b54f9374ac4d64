package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the "cancel auto-payment" dialog: the question, a cancel button that keeps the payment
 * and a close button that turns it off.
 */
public class AutoPayCancelContent extends LinearLayout {

    public TextView messageText;
    public TextView cancelButton;
    public TextView closeButton;

    public AutoPayCancelContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        messageText = new TextView(context);
        messageText.setText("确定关闭自动购买吗？");
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(padding, padding, padding, padding);
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = button(context, "再想想");
        closeButton = button(context, "关闭自动购买");
        buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(closeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        return button;
    }
}
