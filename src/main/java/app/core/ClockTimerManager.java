package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sleep timer of listening: once started it counts down by the second, telling its listeners
 * the seconds left, and at zero that time is up.
 */
public class ClockTimerManager {
    public interface ClockTimerListener {
        void clockTimer(long restSeconds);

        void clockTimerFinish();
    }

    private static ClockTimerManager sInstance;

    /** Set by the player while a timer is on. */
    public boolean clockStarted;

    private final CopyOnWriteArrayList<ClockTimerListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mClockingTime;
    private long mRestSeconds;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRestSeconds--;
            if (mRestSeconds <= 0) {
                mRunning = false;
                clockStarted = false;
                for (ClockTimerListener listener : mListeners) {
                    listener.clockTimerFinish();
                }
                return;
            }
            for (ClockTimerListener listener : mListeners) {
                listener.clockTimer(mRestSeconds);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public static synchronized ClockTimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClockTimerManager();
        }
        return sInstance;
    }

    public void addListener(ClockTimerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ClockTimerListener listener) {
        mListeners.remove(listener);
    }

    public void start(long seconds) {
        cancelAlarm();
        mClockingTime = seconds;
        mRestSeconds = seconds;
        if (seconds <= 0) {
            return;
        }
        mRunning = true;
        clockStarted = true;
        mHandler.postDelayed(mTick, 1000);
    }

    public void cancelAlarm() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        clockStarted = false;
        mRestSeconds = 0;
    }

    /** Whether the timer is counting down. */
    public boolean isContinue() {
        return mRunning;
    }

    /** The length of the timer set last, in seconds. */
    public long getClockingTime() {
        return mClockingTime;
    }

    public void setClockingTime(long seconds) {
        mClockingTime = seconds;
    }
}
