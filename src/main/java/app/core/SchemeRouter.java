package app.core;

import android.net.Uri;

public class SchemeRouter {

    public static void openUri(Uri uri, boolean enable) {
    }
}
