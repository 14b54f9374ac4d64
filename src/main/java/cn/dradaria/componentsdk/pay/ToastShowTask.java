package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.widget.Toast;

final class ToastShowTask implements Runnable {
    final Context context;
    final String message;
    final int duration;

    ToastShowTask(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Cancelling the previous toast first keeps at most one toast on screen. The lock guards
        // currentToast, which ToastResourceTask shares.
        synchronized (ToastUtils.toastLock) {
            if (ToastUtils.currentToast != null) {
                ToastUtils.currentToast.cancel();
            }

            ToastUtils.currentToast = Toast.makeText(context, message, duration);
            ToastUtils.currentToast.show();
        }
    }
}
