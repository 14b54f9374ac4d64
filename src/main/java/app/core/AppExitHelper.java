package app.core;

/**
 * Runs what must be done when the app exits: the pending settings are written.
 */
public class AppExitHelper {

    private static volatile AppExitHelper sInstance;

    public static AppExitHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppExitHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppExitHelper();
                }
            }
        }
        return sInstance;
    }

    private final java.util.ArrayList<Runnable> mExitTasks = new java.util.ArrayList<Runnable>();

    public synchronized void addExitTask(Runnable task) {
        mExitTasks.add(task);
    }

    public void onExit() {
        java.util.ArrayList<Runnable> tasks;
        synchronized (this) {
            tasks = new java.util.ArrayList<Runnable>(mExitTasks);
            mExitTasks.clear();
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                com.torbedor.iReader.tools.LOG.e(e);
            }
        }
    }
}
