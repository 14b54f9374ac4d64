package app.core;

/**
 * Loads the app's platform settings (push and location providers) at launch.
 */
public class ConfigLoader {
    public static void load() {
        ThirdPlatformConfig.getInstance().loadPlatformSettings();
    }
}
