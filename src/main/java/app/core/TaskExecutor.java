package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's work off the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }
}
