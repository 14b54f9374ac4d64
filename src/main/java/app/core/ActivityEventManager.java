package app.core;

/**
 * Counts the app's activities that are started, to tell when the app goes to the background.
 */
public class ActivityEventManager {

    private static volatile ActivityEventManager sInstance;

    public static ActivityEventManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityEventManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityEventManager();
                }
            }
        }
        return sInstance;
    }

    private int mStarted;
    private android.app.Application.ActivityLifecycleCallbacks mCallbacks;

    public synchronized void init() {
        if (mCallbacks != null) {
            return;
        }
        mCallbacks = new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {
            }

            public void onActivityStarted(android.app.Activity a) {
                mStarted++;
            }

            public void onActivityResumed(android.app.Activity a) {
            }

            public void onActivityPaused(android.app.Activity a) {
            }

            public void onActivityStopped(android.app.Activity a) {
                mStarted--;
            }

            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {
            }

            public void onActivityDestroyed(android.app.Activity a) {
            }
        };
        ((android.app.Application) com.torbedor.iReader.app.APP.getAppContext()).registerActivityLifecycleCallbacks(mCallbacks);
    }

    public boolean isAppInForeground() {
        return mStarted > 0;
    }

    public synchronized void release() {
        if (mCallbacks != null) {
            ((android.app.Application) com.torbedor.iReader.app.APP.getAppContext()).unregisterActivityLifecycleCallbacks(mCallbacks);
            mCallbacks = null;
        }
        mStarted = 0;
    }
}
