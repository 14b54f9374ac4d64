package app.core;

import android.content.Context;

public class LaunchInitializer {

    private static LaunchInitializer sInstance;

    public static synchronized LaunchInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchInitializer();
        }
        return sInstance;
    }

    public void init(Context context) {
    }
}
