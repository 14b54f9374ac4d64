package app.core;

/** Follows the windows opened from the reading menu. */
public class ReadMenuHelper {
    private int mOpenWindows;

    /** A window of the menu was closed. */
    public void onWindowDismiss() {
        if (mOpenWindows > 0) {
            mOpenWindows--;
        }
    }
}
