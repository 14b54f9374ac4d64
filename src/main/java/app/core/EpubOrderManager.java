package app.core;

import com.torbedor.iReader.app.APP;

/**
 * The order of a serialized epub's chapters that waits to be placed once the book is open. Only
 * one is placed at a time; cancelling the progress dialog drops it.
 */
public class EpubOrderManager {
    private static EpubOrderManager sInstance;
    private boolean mPending;
    private boolean mRunning;

    /** Cancels the running order when its progress dialog is cancelled. */
    public static class OrderCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object extra) {
            getInstance().mRunning = false;
        }
    }

    public static synchronized EpubOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new EpubOrderManager();
        }
        return sInstance;
    }

    public boolean isOrderPending() {
        return mPending && !mRunning;
    }

    public void startOrder() {
        mRunning = true;
        mPending = false;
    }

    boolean isRunning() {
        return mRunning;
    }

    void finishOrder() {
        mRunning = false;
    }
}
