package app.core;

public class ShelfRefreshHelper {
    private static boolean mEnabled;

    public static void setEnabled(boolean enable) {
        mEnabled = enable;
    }
}
