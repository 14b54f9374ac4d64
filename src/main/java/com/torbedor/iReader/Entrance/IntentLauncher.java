package com.torbedor.iReader.Entrance;

import android.app.Activity;

import app.core.UrlLauncher;

/**
 * Opens a web address in the app's browser page.
 */
public class IntentLauncher {
    public static void openUrl(Activity activity, String url, boolean withDownload) {
        UrlLauncher.startWebWithDownload(activity, url, withDownload);
    }
}
