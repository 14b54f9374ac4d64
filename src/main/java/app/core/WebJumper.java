package app.core;

import com.torbedor.iReader.Entrance.EntranceLauncher;

/**
 * Opens a page of the server from wherever the user is.
 */
public class WebJumper {

    public static void openUrlFromCurrent(String url, String title) {
        EntranceLauncher.openUrl(url, title, false);
    }
}
