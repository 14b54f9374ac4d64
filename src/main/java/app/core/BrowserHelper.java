package app.core;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Opens an address in the device's browser.
 */
public class BrowserHelper {

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APP.getAppContext().startActivity(intent);
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }
}
