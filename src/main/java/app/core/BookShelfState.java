package app.core;

public class BookShelfState {
    private static boolean mActive;

    public static void setActive(boolean enable) {
        mActive = enable;
    }
}
