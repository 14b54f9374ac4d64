/*
 * Runs submitted Runnables in FIFO order on a fixed number of worker threads that share one queue
 * and start lazily on the first execute. The queue's monitor guards the queue, the running-task
 * counter and the thread array, and idle workers block on it until notified. release quits the
 * workers and empties the queue, and a later execute starts a new set.
 */
package cn.dradaria.accountsdk.common;

import android.util.Log;

import cn.dradaria.nbaccount.SDKLogUtils;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
	private static final long FREE_TIME_OUT = 15000;
	private final int mThreadPriority;
	private volatile int mCurrentExecuteTask;
	private volatile long mLaskTaskRunningTime;
	private final LinkedList<Runnable> mTaskQ = new LinkedList<Runnable>();
	private final ExecutorThread[] mThreadPool;

	public TaskExecutor() {
		this(0, Thread.NORM_PRIORITY);
	}

	public TaskExecutor(int nThread, int threadPriority) {
		if (nThread <= 0) {
			// With 8 processors this gives 8 * 3 / 4 = 6 threads; with 1 processor it gives 0,
			// which is then raised to 1.
			nThread = Runtime.getRuntime().availableProcessors() * 3 / 4;
			if (nThread <= 0) {
				nThread = 1;
			}
		}

		if (nThread > Runtime.getRuntime().availableProcessors() * 2) {
			// More than double the number of available processors,
			// which we consider to be a bit excessive.
			if (SDKLogUtils.DEBUG) {
				Log.w("TaskExecutor", "Too many threads");
			}// Don't throw an exception, however.
		}

		mThreadPriority = threadPriority;

		mThreadPool = new ExecutorThread[nThread];
	}

	private Runnable popTask() {
		synchronized (mTaskQ) {
			Runnable task = null;

			// Looping rechecks the queue after each wake-up; an interrupt from quit ends the wait
			// and returns null.
			while (mTaskQ.size() == 0) {
				try {
					mTaskQ.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
			if (mTaskQ.size() > 0) {
				task = mTaskQ.removeFirst();
				if (mTaskQ.size() > 0) {
					// execute notifies only one worker, so a worker that finds more tasks wakes
					// the next one.
					mTaskQ.notify();
				}
			}
			return task;
		}
	}

	private void startThreads() {
		// Both this method and stopThreads fill or clear the whole array, so slot 0 stands for all
		// of them.
		if (mThreadPool[0] != null) {
			return;
		}
		for (int i = 0; i < mThreadPool.length; i++) {
			mThreadPool[i] = new ExecutorThread(i + 1, mThreadPriority);
			mThreadPool[i].start();
		}
	}

	private void stopThreads() {
		if (mThreadPool[0] == null) {
			return;
		}
		for (int i = 0; i < mThreadPool.length; i++) {
			mThreadPool[i].quit();
			mThreadPool[i] = null;
		}
	}

	@Override
	public void execute(Runnable task) {
		synchronized (mTaskQ) {
			mTaskQ.add(task);
			startThreads();
			mTaskQ.notify();
		}
	}

	public boolean isTaskExecutorFree() {
		synchronized (mTaskQ) {
			// Free means the queue is empty, no task is running, and 15 seconds have passed since
			// the last task returned normally.
			return mTaskQ.isEmpty() && mCurrentExecuteTask == 0
					&& mLaskTaskRunningTime + FREE_TIME_OUT < System
							.currentTimeMillis();
		}
	}

	public void release() {
		synchronized (mTaskQ) {
			stopThreads();
			mTaskQ.clear();
		}
	}

	private final class ExecutorThread extends Thread {
		private volatile boolean mQuit = false;

		ExecutorThread(int number, int priority) {
			super(String.format("TaskExecutorThread#%d", number));

			setPriority(priority);
		}

		private void runTask(Runnable task) {
			try {
				// Counter shared by all threads; a task that throws gives back its own count and
				// drops every queued task.
				synchronized (mTaskQ) {
					++mCurrentExecuteTask;
				}
				task.run();
				synchronized (mTaskQ) {
					--mCurrentExecuteTask;
				}

				mLaskTaskRunningTime = System.currentTimeMillis();
			} catch (Exception e) {
				synchronized (mTaskQ) {
					--mCurrentExecuteTask;
					mTaskQ.clear();
				}
				e.printStackTrace();
			}
		}

		void quit() {
			mQuit = true;
			// The interrupt wakes the thread from its wait in popTask so the loop can see mQuit.
			interrupt();
		}

		@Override
		public void run() {
			SDKLogUtils.d("TaskExecutor", "run " + getName());
			while (!mQuit) {
				Runnable task = popTask();
				if (task != null) {
					runTask(task);
				}
			}
		}
	}
}
