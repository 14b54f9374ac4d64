package app.core;

public class IdeaSyncManager {
    private static IdeaSyncManager sInstance;

    public static synchronized IdeaSyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new IdeaSyncManager();
        }
        return sInstance;
    }
}
