package app.core;

/**
 * Tasks held back until a group runs; the groups are StartupGroupTracker's, run by the screen that owns
 * them (the bookshelf runs its group on first focus).
 */
public class DeferredTaskManager {
    private static DeferredTaskManager sInstance;

    public static synchronized DeferredTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeferredTaskManager();
        }
        return sInstance;
    }

    public void post(String group, Runnable task) {
        StartupGroupTracker.getInstance().addTask(group, task);
    }
}
