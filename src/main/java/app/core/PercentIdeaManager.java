package app.core;

public class PercentIdeaManager {
    private static PercentIdeaManager sInstance;

    public static synchronized PercentIdeaManager getInstance() {
        if (sInstance == null) {
            sInstance = new PercentIdeaManager();
        }
        return sInstance;
    }
}
