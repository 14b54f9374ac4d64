package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;
import java.util.Map;

/** Reports installs and removals of apps the user downloaded from the app. */
public class ApkPackageManager {

    public static void onPackageInstalled(String packageName) {
        report("apk_installed", packageName);
    }

    public static void onPackageRemoved(String packageName) {
        report("apk_removed", packageName);
    }

    private static void report(String event, String packageName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("package", packageName);
        BEvent.event(event, map);
    }
}
