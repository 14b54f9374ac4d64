package app.core;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * A toast drawn as a pop-up window over the current page, for a short time.
 */
public class ToastPopup extends PopupWindow {

    public static final long SHOW_TIME = 2000;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            try {
                dismiss();
            } catch (Exception e) {
                // the page is gone
            }
        }
    };

    public ToastPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void show(String text) {
        View content = getContentView();
        TextView textView = content instanceof TextView ? (TextView) content
                : (TextView) content.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setText(text);
        }
        android.app.Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View anchor = activity.getWindow().getDecorView();
        content.removeCallbacks(mDismiss);
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        content.postDelayed(mDismiss, SHOW_TIME);
    }
}
