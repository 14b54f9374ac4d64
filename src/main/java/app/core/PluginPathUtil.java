package app.core;

import com.torbedor.iReader.app.APP;

/**
 * Where the plugins live in the app's own storage.
 */
public class PluginPathUtil {

    /** The folder under which each plugin keeps its optimized code. */
    public static String getDexCacheParentDirectPath() {
        return APP.getAppContext().getDir("plugin_dex", 0).getAbsolutePath() + "/";
    }

    /** The folder of the plugins installed inside the app. */
    public static String getInsidePluginPath() {
        return APP.getAppContext().getDir("plugins", 0).getAbsolutePath() + "/";
    }
}
