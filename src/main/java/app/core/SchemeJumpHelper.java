package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Opens the page an "ireader://" link names, when the app is started from such a link.
 */
public class SchemeJumpHelper {
    public static boolean canJump(Uri uri) {
        return uri != null && ThirdPlatformConfig.SCHEME_IREADER.equalsIgnoreCase(uri.getScheme())
                && !TextUtils.isEmpty(uri.getPath()) && !"/".equals(uri.getPath());
    }

    /**
     * Nothing happens unless jump is set (the launch decided to go to the link's page). The page is
     * the link's "url" parameter; the shelf is started first, so that it lies under the page.
     */
    public static void jump(Uri uri, boolean jump) {
        if (!jump || !canJump(uri)) {
            return;
        }
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, ActivityBookShelf.class));
            PluginRely.startActivityOrFragment(activity, uri.getQueryParameter("url"), null);
        }
    }
}
