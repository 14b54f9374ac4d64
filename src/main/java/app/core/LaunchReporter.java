package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Tells the server of a start of the app, at the given address.
 */
public class LaunchReporter {

    public static void report(String url) {
        if (url == null) {
            return;
        }
        new HttpChannel().get(URL.appendURLParam(url));
    }
}
