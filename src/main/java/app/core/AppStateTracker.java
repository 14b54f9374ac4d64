package app.core;

/**
 * Tracks whether the app is in the foreground, from the lifecycle of its activities.
 */
public class AppStateTracker {

    private static volatile AppStateTracker sInstance;

    public static AppStateTracker getInstance() {
        if (sInstance == null) {
            synchronized (AppStateTracker.class) {
                if (sInstance == null) {
                    sInstance = new AppStateTracker();
                }
            }
        }
        return sInstance;
    }

    public void init(android.app.Application application) {
        ActivityEventManager.getInstance().init();
    }

    public boolean isForeground() {
        return ActivityEventManager.getInstance().isAppInForeground();
    }
}
