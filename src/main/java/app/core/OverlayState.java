package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The half-screen sheet a plugin shows over the reader, and whether it is showing.
 */
public class OverlayState {
    private static boolean sShowing;

    public static boolean getShowing() {
        return sShowing;
    }

    public static void showHalfSheet(Context context, View view, final DialogInterface.OnDismissListener listener) {
        if (context == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().heightPixels / 2);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                sShowing = false;
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        });
        sShowing = true;
        dialog.show();
    }
}
