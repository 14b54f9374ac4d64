package app.core;

import android.net.Uri;

/** The shelf's in-app links from other screens: the same links SchemeHelper opens. */
public class SchemeRouter {

    public static void openUri(Uri uri, boolean enable) {
        SchemeHelper.handleScheme(uri, enable);
    }
}
