package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The free-mode tasks of the user (read, listen, share ...): the records kept for the account in
 * use, and whether the task page must load them again.
 */
public class TaskHelper {

    public static final String KEY_TASKS = "free_mode_tasks";
    public static final String KEY_RECORDS = "free_mode_task_records";
    public static final String KEY_USER = "free_mode_task_user";

    private static volatile boolean sNeedRefresh;

    public static void setNeedRefresh(boolean needRefresh) {
        sNeedRefresh = needRefresh;
    }

    public static boolean isNeedRefresh() {
        return sNeedRefresh;
    }

    public static void clearTasks() {
        SPHelperTemp.getInstance().remove(KEY_TASKS);
    }

    public static void clearRecords() {
        SPHelperTemp.getInstance().remove(KEY_RECORDS);
    }

    /**
     * The tasks belong to one account: another account starts without them.
     */
    public static void onUserChanged(String oldUser, String newUser) {
        String owner = SPHelperTemp.getInstance().getString(KEY_USER, null);
        if (owner != null && !owner.equals(newUser)) {
            clearTasks();
            clearRecords();
        }
        SPHelperTemp.getInstance().setString(KEY_USER, newUser);
    }
}
