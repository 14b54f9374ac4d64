package app.core;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;

/**
 * Switches the status bar between translucent (for tabs drawn under it) and plain when the main
 * tab changes.
 */
public class TabStatusHelper {

    public static void onTabSwitched(Handler handler, final boolean translucent, int position) {
        if (handler == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = APP.getCurrActivity();
                if (activity == null) {
                    return;
                }
                if (translucent) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        });
    }
}
