package app.core;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Opens the page an "ireader://" link names, when the app is started from such a link.
 */
public class SchemeJumpHelper {
    public static boolean canJump(Uri uri) {
        return uri != null && AppConfig2.SCHEME_IREADER.equalsIgnoreCase(uri.getScheme())
                && !TextUtils.isEmpty(uri.getPath()) && !"/".equals(uri.getPath());
    }

    /** Nothing happens unless jump is set (the launch decided to go to the link's page). */
    public static void jump(Uri uri, boolean jump) {
        if (!jump || !canJump(uri)) {
            return;
        }
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            PluginRely.startActivityOrFragment(activity, uri.toString(), null);
        }
    }
}
