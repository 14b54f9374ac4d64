package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Frame clock of the danmu layer: while running it calls {@link ScrollCallback#onUpdate} about
 * every 16 ms on the main thread with the milliseconds played since {@link #start}. stop() pauses
 * the clock keeping the time played, resume() continues from there, reset() goes back to 0.
 */
public class ScrollEngine {
    private static final long FRAME_MS = 16L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScrollCallback mCallback;
    private boolean mPaused;
    private boolean mRunning;
    /** Uptime at which playing started, shifted by the time already played before a pause. */
    private long mStartTime;
    private long mPlayedMillis;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mPlayedMillis = SystemClock.uptimeMillis() - mStartTime;
            ScrollCallback callback = mCallback;
            if (callback != null) {
                callback.onUpdate(mPlayedMillis);
            }
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    /** The duration argument is not used: the danmu controller loops its queue itself. */
    public ScrollEngine(long scrollDuration) {
    }

    public void setCallback(ScrollCallback callback) {
        mCallback = callback;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Starts playing from 0 with the given callback. */
    public void start(ScrollCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        mHandler.removeCallbacks(mFrame);
        mPlayedMillis = 0;
        mStartTime = SystemClock.uptimeMillis();
        mPaused = false;
        mRunning = true;
        mHandler.post(mFrame);
    }

    /** Pauses, keeping the time played. */
    public void stop() {
        if (mRunning) {
            mPaused = true;
        }
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    /** Continues from the time played before stop(); starts from 0 if never started. */
    public void resume(ScrollCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        if (mRunning) {
            return;
        }
        mStartTime = SystemClock.uptimeMillis() - mPlayedMillis;
        mPaused = false;
        mRunning = true;
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    public void reset() {
        mHandler.removeCallbacks(mFrame);
        mRunning = false;
        mPaused = false;
        mPlayedMillis = 0;
    }

    public interface ScrollCallback {

        void onSpeedChanged(float fraction);

        void onScaleChanged(float fraction);

        void onUpdate(long time);
    }
}
