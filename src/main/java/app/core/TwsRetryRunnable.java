package app.core;

import com.torbedor.iReader.read.Tws.TWSManager;

import java.lang.ref.WeakReference;

/** Retries entering listening mode at a chapter after an error. */
public class TwsRetryRunnable implements Runnable {
    private final int mChapterId;
    private final int mDataType;
    private final boolean mForceFresh;
    private final WeakReference<TWSManager> mManager;

    public TwsRetryRunnable(int chapterId, int dataType, boolean forceFresh, TWSManager manager) {
        mChapterId = chapterId;
        mDataType = dataType;
        mForceFresh = forceFresh;
        mManager = new WeakReference<>(manager);
    }

    @Override
    public void run() {
        TWSManager manager = mManager.get();
        if (manager != null) {
            manager.enterTwsMode(mChapterId, mDataType, mForceFresh);
        }
    }
}
