package app.core;

public class ExitDataManager {

    private static ExitDataManager sInstance;

    public static synchronized ExitDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExitDataManager();
        }
        return sInstance;
    }

    public void release() {
    }

    public void stop() {
    }
}
