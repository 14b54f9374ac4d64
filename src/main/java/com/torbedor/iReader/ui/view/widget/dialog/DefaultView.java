package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * The plain content of an alert: an optional heading line and a message.
 */
public class DefaultView {

    public static ViewGroup getDefaultContent(String heading, CharSequence msg) {
        Context context = APP.getCurrActivity() != null ? APP.getCurrActivity() : APP.getAppContext();
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(heading)) {
            TextView headingView = new TextView(context);
            headingView.setText(heading);
            headingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(headingView);
        }
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(msgView);
        return layout;
    }
}
