package com.torbedor.iReader.Entrance;

import com.torbedor.iReader.app.APP;

/**
 * Opens a web address from an entrance of the app (a shortcut or a notification), in the current
 * page's browser page.
 */
public class EntranceLauncher {
    public static void openUrl(String url, String title, boolean withDownload) {
        if (APP.getCurrActivity() != null) {
            IntentLauncher.openUrl(APP.getCurrActivity(), url, withDownload);
        }
    }
}
