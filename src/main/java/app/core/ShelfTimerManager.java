package app.core;

public class ShelfTimerManager {

    private static ShelfTimerManager sInstance;

    public static synchronized ShelfTimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfTimerManager();
        }
        return sInstance;
    }

    public void release() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
