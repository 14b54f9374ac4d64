package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import java.util.Stack;

/**
 * The activities alive in the app, in the order they were created, for the audio cover to find
 * the page under it.
 */
public class AudioCoverManager implements Application.ActivityLifecycleCallbacks {
    private static AudioCoverManager sInstance;
    private final Stack<Activity> mActivities = new Stack<>();

    public static synchronized AudioCoverManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioCoverManager();
            if (APP.getAppContext() instanceof Application) {
                ((Application) APP.getAppContext()).registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    public Stack<Activity> getAliveActivityStack() {
        return mActivities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
