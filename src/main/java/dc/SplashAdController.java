package dc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import db.SplashAdCallback;

import java.util.Map;

/**
 * One splash ad position in a container. Splash ads come from third-party ad networks, none of
 * which is part of this build: loading always fails, and the fallback keeps the app's own splash
 * in the container.
 */
public class SplashAdController {
    private final Activity mActivity;
    private final String mPosition;
    private final ViewGroup mContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashAdCallback mCallback;
    private boolean mShowing;

    public SplashAdController(Activity activity, String position, ViewGroup container) {
        mActivity = activity;
        mPosition = position;
        mContainer = container;
    }

    public void setCallback(SplashAdCallback callback) {
        mCallback = callback;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onLoadAdFailed();
                }
            }
        });
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        mShowing = true;
    }

    /** Leaves the container to the app's own splash. */
    public void showFallback() {
        mShowing = false;
    }

    /** Reports a show (0) or click (1) of the ad; nothing was shown, so nothing is sent. */
    public void report(int type, Map<String, String> params) {
    }

    public String getPosition() {
        return mPosition;
    }
}
