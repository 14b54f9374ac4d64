package downloader;

import java.util.ArrayList;

public class DownloadTaskManager {
    private int mRunningTaskCount;
    private ArrayList<DownloadTaskRecord> mTaskList;

    private static DownloadTaskManager sInstance;

    public static synchronized DownloadTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadTaskManager();
        }
        return sInstance;
    }

    public void clearAllTasks() {
    }

    public void removeTask(Object obj, Object obj1) {
    }

    public void removeBookTasks(Object obj) {
    }

    public void toggleTask(Object obj, Object obj1) {
    }

    public void pauseAllTasks() {
    }

    public void startAllTasks() {
    }

    public ArrayList<DownloadTaskRecord> getTaskList() {
        return mTaskList;
    }

    public int getRunningTaskCount() {
        return mRunningTaskCount;
    }
}
