package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    static Toast currentToast;
    static Object toastLock = new Object();

    /**
     * Toasts are always created and shown on the main thread, whichever thread calls in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String message, int duration, Context context) {
        // Clears every pending task on this handler, so in a burst of calls only the newest toast
        // is shown.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new ToastShowTask(context, message, duration));
    }

    public static void showToastResId(int resourceId, int duration, Context context) {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new ToastResourceTask(context, resourceId, duration));
    }
}
