package app.core;

public class BackPressMonitor {

    private static BackPressMonitor sInstance;

    public static synchronized BackPressMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new BackPressMonitor();
        }
        return sInstance;
    }

    public void onBackPressed() {
    }
}
