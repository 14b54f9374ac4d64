package app.core;

public class NotebookDownloadManager {

    private static NotebookDownloadManager sInstance;

    public static synchronized NotebookDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotebookDownloadManager();
        }
        return sInstance;
    }

    public void changeStatus(String text) {
    }
}
