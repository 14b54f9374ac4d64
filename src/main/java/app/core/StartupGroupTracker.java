package app.core;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, by group id, when a group of start-up work began and when it was reached, and the tasks
 * put off until a group runs them.
 */
public class StartupGroupTracker {
    private static final String TAG = "EventTracker2";
    private static StartupGroupTracker sInstance;

    private final Map<String, Long> mStarts = new HashMap<>();
    private final Map<String, Long> mReached = new HashMap<>();
    private final Map<String, List<Runnable>> mTasks = new HashMap<>();

    public static synchronized StartupGroupTracker getInstance() {
        if (sInstance == null) {
            sInstance = new StartupGroupTracker();
        }
        return sInstance;
    }

    /** The group's work starts now. */
    public synchronized void initGroup(String group) {
        mStarts.put(group, System.currentTimeMillis());
    }

    /** The group was reached; logged with the time since its start, when there is one. */
    public synchronized void track(String group) {
        long now = System.currentTimeMillis();
        mReached.put(group, now);
        Long start = mStarts.get(group);
        LOG.I(TAG, group + (start == null ? "" : " after " + (now - start) + " ms"));
    }

    /** The group's work is done. */
    public synchronized void trackGroup(String group) {
        track(group);
        mStarts.remove(group);
    }

    public synchronized void addTask(String group, Runnable task) {
        List<Runnable> tasks = mTasks.get(group);
        if (tasks == null) {
            tasks = new ArrayList<>();
            mTasks.put(group, tasks);
        }
        tasks.add(task);
    }

    /** Runs the group's put-off tasks once, in the order they were added. */
    public void runTasks(String group) {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = mTasks.remove(group);
        }
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }
}
