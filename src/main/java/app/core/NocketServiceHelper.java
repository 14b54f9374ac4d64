package app.core;

import android.content.Context;
import android.content.Intent;

import com.torbedor.nocket.service.NocketService;

/**
 * Keeps the long connection to the push gateway in step with the privacy answer: it runs only
 * when push is allowed.
 */
public class NocketServiceHelper {

    public static void sync(Context context) {
        if (AnalyticsSwitch.isPushAllowed()) {
            AppContextHolder.getInstance().setContext(context.getApplicationContext());
        } else {
            context.stopService(new Intent(context, NocketService.class));
        }
    }
}
