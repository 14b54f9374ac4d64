package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast for Android 7.1, whose toast window may throw when its token is gone; the failure is
 * swallowed instead of crashing the app.
 */
public class ToastCompat extends Toast {
    public ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, String text, int duration) {
        Toast platform = Toast.makeText(context, text, duration);
        ToastCompat toast = new ToastCompat(context);
        toast.setView(platform.getView());
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            // the window token is gone; nothing to show
        }
    }
}
