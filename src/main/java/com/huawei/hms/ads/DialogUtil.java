/*
 * Builds and shows two-button alert dialogs that report the user's choice through DialogCallback.
 * Both showDialog variants set the optional message on a builder and pass it to buildDialog, which
 * adds the title, the buttons and the cancel handling. They then show the dialog and return it, so
 * the caller can dismiss it later.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public abstract class DialogUtil {
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }

    public static Dialog buildDialog(Context context, AlertDialog.Builder builder, String title, String positiveStr, String negativeStr, final DialogCallback callback) {
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });

        builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Cancelling the dialog also reports onNegative, so callers see a single path for a
        // refusal. With a null callback, every choice does nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });

        // A dialog built from a context that is not an Activity gets an explicit window type: 2038
        // from Android O onward, TYPE_SYSTEM_ALERT on earlier versions.
        if (!(context instanceof Activity)) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        return dialog;
    }

    public static Dialog showDialog(Context context, WebView webView, String title, String message, String positiveStr, String negativeStr, final DialogCallback callback) {
        // The builder takes the WebView's context, while the separate context argument still
        // decides the window type in buildDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        if (message != null) {
            builder.setMessage(message);
        }
        Dialog dialog = buildDialog(context, builder, title, positiveStr, negativeStr, callback);
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, String title, String message, String positiveStr, String negativeStr, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (message != null) {
            builder.setMessage(message);
        }
        Dialog dialog = buildDialog(context, builder, title, positiveStr, negativeStr, callback);
        dialog.show();
        return dialog;
    }
}
