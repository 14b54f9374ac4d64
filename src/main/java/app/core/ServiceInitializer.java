package app.core;

import android.content.Context;

/**
 * Sets up the background services of the app once per process: the push channel is created by
 * init and registered by start.
 */
public class ServiceInitializer {
    private static ServiceInitializer sInstance;
    private PushBase mPush;
    private boolean mStarted;

    public static synchronized ServiceInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceInitializer();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mPush == null) {
            mPush = new PushService();
        }
    }

    public synchronized void start(Context context) {
        if (mPush == null || mStarted) {
            return;
        }
        mStarted = true;
        mPush.registerPush(context);
    }
}
