package app.core;

/**
 * Whether the app keeps a service running in the background; stopped when the app exits.
 */
public class KeepAliveHelper {
    private static boolean sRunning;

    public static void start() {
        sRunning = true;
    }

    public static void stop() {
        sRunning = false;
    }

    public static boolean isRunning() {
        return sRunning;
    }
}
