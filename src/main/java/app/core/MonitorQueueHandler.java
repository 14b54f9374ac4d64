package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A thread of its own where the monitor's reports are written.
 */
public class MonitorQueueHandler {
    private HandlerThread mThread;
    private Handler mHandler;

    public synchronized void start() {
        if (mThread == null) {
            mThread = new HandlerThread("monitor_queue");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public synchronized void post(Runnable task) {
        if (mHandler != null) {
            mHandler.post(task);
        }
    }
}
