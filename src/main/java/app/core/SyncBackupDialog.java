package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torbedor.iReader.app.APP;

/**
 * Asks how the cloud shelf is restored, over the screen on top: with books on the shelf
 * (enable) merge (2) or replace (3), otherwise restore (3); 1 when the user declines.
 */
public class SyncBackupDialog {

    /** The answer may come on the request's thread: the dialog is then built on the screen's, and not returned. */
    public Object show(final boolean enable, final String text, final SyncBackupDialog.OnClickListener onClickListener, Object obj) {
        final Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return build(activity, enable, text, onClickListener).show();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build(activity, enable, text, onClickListener).show();
            }
        });
        return null;
    }

    private static AlertDialog.Builder build(Activity activity, boolean enable, String text, final SyncBackupDialog.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(text)
                .setNegativeButton("取消", press(onClickListener, 1))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onClickListener.onClick(1);
                    }
                });
        if (enable) {
            builder.setPositiveButton("合并到书架", press(onClickListener, 2)).setNeutralButton("替换书架", press(onClickListener, 3));
        } else {
            builder.setPositiveButton("恢复书架", press(onClickListener, 3));
        }
        return builder;
    }

    private static DialogInterface.OnClickListener press(final SyncBackupDialog.OnClickListener listener, final int pressType) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(pressType);
            }
        };
    }

    public interface OnClickListener {
        void onClick(int pressType);
    }
}
