package app.core;

public class ShelfGuideState {
    private boolean mShowing;

    private static ShelfGuideState sInstance;

    public static synchronized ShelfGuideState getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfGuideState();
        }
        return sInstance;
    }

    public boolean isShowing() {
        return mShowing;
    }
}
