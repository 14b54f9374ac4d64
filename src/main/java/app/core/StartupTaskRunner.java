package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Work held until the launch screen has resumed, run then on the main thread in order.
 */
public class StartupTaskRunner {
    private static final List<Runnable> sPending = new ArrayList<Runnable>();

    public static synchronized void post(Runnable task) {
        sPending.add(task);
    }

    public static void runPending() {
        List<Runnable> tasks;
        synchronized (StartupTaskRunner.class) {
            tasks = new ArrayList<Runnable>(sPending);
            sPending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
