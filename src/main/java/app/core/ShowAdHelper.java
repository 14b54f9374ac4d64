package app.core;

/**
 * Whether ads may be shown at all.
 */
public class ShowAdHelper {
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
