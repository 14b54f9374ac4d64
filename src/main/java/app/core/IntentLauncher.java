package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;

/**
 * Handles an app link (intent data) on the given screen, or the current one.
 */
public class IntentLauncher {

    public static void launch(Activity activity, Intent intent, LauncherByType launcherBy) {
        Activity target = activity != null ? activity : APP.getCurrActivity();
        if (target == null || intent == null) {
            return;
        }
        if (launcherBy != null) {
            intent.putExtra("LauncherBy", launcherBy);
        }
        DeepLinkRouter.handleIntent(target, intent);
    }
}
