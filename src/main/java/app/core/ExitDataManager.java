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

    /** Stops the voice player, whose playing marks the shelf shows, before books are deleted. */
    public void stop() {
        PlayManager.getInstance().stop();
    }
}
