/*
 * Runs submitted Runnables on a fixed set of worker threads that share one FIFO queue, and creates
 * those threads on the first execute call. execute appends a task and wakes one waiting worker.
 * Each worker loops in popTask: it waits on the queue's monitor, takes the head task, and passes
 * the wake-up on when more tasks remain. The queue object also guards the running-task counter and
 * the last-finish time that isTaskExecutorFree reads. release stops the workers and drops queued
 * tasks, and a later execute starts a new set of threads.
 */
package cn.dradaria.oauthsdk.aidl;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {

    /**
     * Idle gap required after the last finished task: 15 * 1000 = 15000 ms.
     */
    private static final long FREE_TIME_OUT = 15 * 1000L; // mS

    private final ExecutorThread[] mThreadPool;
    private final LinkedList<Runnable> mTaskQ;
    private final int mThreadPriority;

    private final class ExecutorThread extends Thread {

        /**
         * Set by quit from another thread; volatile so the run loop sees the change without taking
         * a lock.
         */
        private volatile boolean mQuit = false;

        ExecutorThread(int threadId, int threadPriority) {
            super(String.format("TaskExecutorThread#%d", Integer.valueOf(threadId)));
            setPriority(threadPriority);
        }

        /**
         * Task exceptions are printed and swallowed so the worker keeps looping, and the finally
         * block always restores the counter and stamps the finish time.
         */
        private void runTask(Runnable task) {
            synchronized (mTaskQ) {
                mCurrentExecuteTask++;
            }
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (mTaskQ) {
                    mLaskTaskRunningTime = System.currentTimeMillis();
                    mCurrentExecuteTask--;
                }
            }
        }

        void quit() {
            mQuit = true;
            // The interrupt wakes a thread blocked in mTaskQ.wait, so popTask returns null and the
            // loop rechecks mQuit.
            interrupt();
        }

        @Override
        public void run() {
            while (!mQuit) {
                Runnable task = popTask();
                if (task != null) {
                    runTask(task);
                }
            }
        }
    }

    public TaskExecutor() {
        this(0, Thread.NORM_PRIORITY);
    }

    /**
     * For example, with 8 processors and threadCount 0 the pool gets 8*3/4 = 6 threads, and with 1
     * processor the result 0 becomes 1. Counts above twice the processor count are only logged,
     * not capped.
     */
    public TaskExecutor(int threadCount, int priority) {
        mTaskQ = new LinkedList<Runnable>();
        if (threadCount <= 0) {
            threadCount = (Runtime.getRuntime().availableProcessors() * 3) / 4;
            if (threadCount <= 0) {
                threadCount = 1;
            }
        }
        if (threadCount > Runtime.getRuntime().availableProcessors() * 2) {
            Log.w("TaskExecutor", "Too many threads");
        }
        mThreadPriority = priority;
        mThreadPool = new ExecutorThread[threadCount];
    }

    private Runnable popTask() {
        Runnable r = null;
        synchronized (mTaskQ) {
            while (mTaskQ.size() == 0) {
                try {
                    mTaskQ.wait();
                } catch (InterruptedException e) {
                    // After an interrupt the queue may still be empty, so r stays null and the
                    // caller gets no task.
                    break;
                }
            }
            if (mTaskQ.size() > 0) {
                r = mTaskQ.removeFirst();
                if (mTaskQ.size() > 0) {
                    // We pass on a notification to another thread, so it is
                    // dealt with in case more than one runnable had been added
                    mTaskQ.notify();
                }
            }
        }
        return r;
    }

    private void startThreads() {
        // A null first slot means no threads are running, so a new full set is created and
        // started.
        if (mThreadPool[0] == null) {
            for (int i = 0; i < mThreadPool.length; i++) {
                mThreadPool[i] = new ExecutorThread(i + 1, mThreadPriority);
                mThreadPool[i].start();
            }
        }
    }

    private void stopThreads() {
        if (mThreadPool[0] != null) {
            for (int i = 0; i < mThreadPool.length; i++) {
                mThreadPool[i].quit();
                mThreadPool[i] = null;
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        // Adding the task, starting the threads and notifying all happen under the queue lock that
        // waiting workers use.
        synchronized (mTaskQ) {
            mTaskQ.add(command);
            startThreads();
            mTaskQ.notify();
        }
    }

    private volatile int mCurrentExecuteTask;
    private volatile long mLaskTaskRunningTime;

    /**
     * Before any task has run the finish time is 0, so then only the queue and the counter decide
     * the result.
     */
    public boolean isTaskExecutorFree() {
        synchronized (mTaskQ) {
            return mTaskQ.isEmpty() && (mCurrentExecuteTask == 0)
                    && (mLaskTaskRunningTime + FREE_TIME_OUT < System.currentTimeMillis());
        }
    }

    public void release() {
        synchronized (mTaskQ) {
            stopThreads();
            mTaskQ.clear();
        }
    }
}
