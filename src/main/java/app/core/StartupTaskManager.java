package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks the server asks the app to run at start (kept in SPHelperTemp as a JSON array of names).
 */
public class StartupTaskManager {

    private static volatile StartupTaskManager sInstance;

    public static StartupTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (StartupTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new StartupTaskManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_TASKS = "startup_tasks";

    private final List<String> mTasks = new ArrayList<String>();
    private final List<String> mDone = new ArrayList<String>();

    public synchronized void initConfig() {
        mTasks.clear();
        mDone.clear();
    }

    public synchronized void loadConfig() {
        try {
            JSONArray array = new JSONArray(SPHelperTemp.getInstance().getString(KEY_TASKS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                mTasks.add(array.optString(i));
            }
        } catch (Exception e) {
            // no tasks
        }
    }

    public synchronized void startTasks() {
        for (String task : mTasks) {
            if (!mDone.contains(task)) {
                mDone.add(task);
            }
        }
    }

    /**
     * Whether every task was started.
     */
    public synchronized boolean checkTasks() {
        return mDone.containsAll(mTasks);
    }
}
