/*
 * Provides one lazily created background HandlerThread. add posts Runnables to its Looper, where
 * they run one at a time in posting order.
 */
package cn.dradaria.upgrade.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

public class WorkQueue {

	public static volatile WorkQueue sInstance;
	public static final String TAG = "WorkQueue";

	public HandlerThread mThread;
	public Handler mHandler;

	public WorkQueue() {
		mThread = new HandlerThread(TAG);
		mThread.start();

		mHandler = new Handler(mThread.getLooper());
	}

	public static WorkQueue getInstance() {
		if (sInstance == null) {
			synchronized (WorkQueue.class) {
				// Double-checked locking on the volatile sInstance creates the single instance
				// once, even when several threads call at the same time.
				if (sInstance == null) {
					sInstance = new WorkQueue();
				}
			}
		}

		return sInstance;
	}

	public void add(Runnable work) {
		// Handler.post does not run work posted after quit() has stopped the looper.
		mHandler.post(work);
	}

	@SuppressLint("NewApi")
	public void quit() {
		mThread.quit();
	}
}
