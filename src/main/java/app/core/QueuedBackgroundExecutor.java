package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's pool for background work. */
public class QueuedBackgroundExecutor {

    private static ThreadPoolExecutor sExecutor;

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null || sExecutor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            sExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "background-" + count.incrementAndGet());
                            thread.setPriority(Thread.NORM_PRIORITY - 1);
                            return thread;
                        }
                    });
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return getExecutor().submit(runnable);
    }

    /** Drops the tasks that have not started yet. */
    public static synchronized void cancelAll() {
        if (sExecutor != null) {
            sExecutor.getQueue().clear();
        }
    }
}
