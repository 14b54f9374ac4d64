/*
 * Runs background tasks on one shared, process-wide thread pool that can keep growing.
 */
package app.core;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    /**
     * The SynchronousQueue holds no tasks, so a task that no idle thread takes at once gets a new
     * thread. Three core threads stay, and each extra thread ends after 600 idle seconds.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 600L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
