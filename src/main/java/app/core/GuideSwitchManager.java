package app.core;

public class GuideSwitchManager {
    private boolean mGuideBlocked;

    private static GuideSwitchManager sInstance;

    public static synchronized GuideSwitchManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideSwitchManager();
        }
        return sInstance;
    }

    public boolean isGuideBlocked() {
        return mGuideBlocked;
    }
}
