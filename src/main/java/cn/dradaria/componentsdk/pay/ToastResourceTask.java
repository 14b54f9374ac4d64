package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.widget.Toast;

final class ToastResourceTask implements Runnable {
    final Context context;
    final int resId;
    final int duration;

    ToastResourceTask(Context context, int resId, int duration) {
        this.context = context;
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run() {
        synchronized (ToastUtils.toastLock) {
            if (ToastUtils.currentToast != null) {
                ToastUtils.currentToast.cancel();
            }

            // resId is resolved when the task runs on the main thread. An unknown id throws
            // Resources.NotFoundException there.
            ToastUtils.currentToast = Toast.makeText(context, context.getResources().getString(resId), duration);
            ToastUtils.currentToast.show();
        }
    }
}
