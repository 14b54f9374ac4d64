package app.core;

/**
 * What the reading engine is told at start: the user, the app's data folder and the version.
 */
public class NativeConfig {
    public static String userId;
    public static String dataRoot;
    public static String version;

    public static void init(String uid, String root, String appVersion) {
        userId = uid;
        dataRoot = root;
        version = appVersion;
    }
}
