package app.core;

public class RefreshPolicy {
    private static boolean mRefreshDeferred;

    public static boolean isRefreshDeferred() {
        return mRefreshDeferred;
    }
}
