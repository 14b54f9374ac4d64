package app.core;

public class ChapterDownloadManager {
    private static ChapterDownloadManager sInstance;

    public static synchronized ChapterDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterDownloadManager();
        }
        return sInstance;
    }
}
