package app.core;

import android.app.Activity;
import android.net.Uri;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

/**
 * Links of the app's own scheme (ireader://...?url=page): they open the page inside the app. A web
 * page opens only on the app's own server.
 */
public class SchemeHelper {
    static final String SCHEME = "ireader";

    public static boolean isSchemeSupported(String scheme) {
        return SCHEME.equalsIgnoreCase(scheme);
    }

    public static void handleScheme(Uri uri, boolean fromPush) {
        String url = uri.getQueryParameter("url");
        Activity activity = APP.getCurrActivity();
        if (activity == null || url == null || url.length() == 0 || (URL.isHttpHttps(url) && !URL.isIreaderHost(url))) {
            return;
        }
        ActivityLauncher.openUrl(activity, URL.appendURLParam(url), null);
    }
}
